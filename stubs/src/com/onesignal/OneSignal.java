// Stand-in for the OneSignal push service: it gives this process a user id and passes opened
// notifications to the handler set through startInit(...).init(), then opens the app as the
// service does. Nothing goes to the network.
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static final String USER_ID = UUID.randomUUID().toString();

    private static NotificationOpenedHandler notificationOpenedHandler;
    private static Context appContext;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Answers with this process's user id and a null registration id (no push token here). The
     * answer comes on the main looper, as callers touch views and preferences from it.
     */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(USER_ID, null);
            }
        });
    }

    /** The user id that idsAvailable hands out in this process. */
    public static String getUserId() {
        return USER_ID;
    }

    /**
     * Does what the push service does when the user opens a notification: builds the open result
     * and calls the handler kept by init(), then starts the app's launcher activity. A null actionId means the notification body was
     * tapped (Opened); otherwise the button with that id was pressed (ActionTaken).
     * Returns false when no handler was set.
     */
    public static boolean handleNotificationOpened(JSONObject additionalData, String actionId) {
        NotificationOpenedHandler handler = notificationOpenedHandler;
        if (handler == null) {
            return false;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationAction action = new OSNotificationAction();
        action.type = actionId == null
                ? OSNotificationAction.ActionType.Opened
                : OSNotificationAction.ActionType.ActionTaken;
        action.actionID = actionId;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action = action;
        handler.notificationOpened(result);
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launch);
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
            appContext = context;
        }
    }
}
