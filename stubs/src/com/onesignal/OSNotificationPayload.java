// Stand-in for the OneSignal push service: the contents of a notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    /** The sender's key/value data; null when the notification carried none. */
    public JSONObject additionalData;
}
