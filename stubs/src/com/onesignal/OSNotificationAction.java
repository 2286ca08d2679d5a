// Stand-in for the OneSignal push service: how the user opened a notification.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        /** The notification itself was tapped. */
        Opened,
        /** One of the notification's buttons was pressed; actionID names it. */
        ActionTaken
    }

    public ActionType type;
    public String actionID;
}
