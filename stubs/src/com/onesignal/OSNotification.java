// Stand-in for the OneSignal push service: a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
