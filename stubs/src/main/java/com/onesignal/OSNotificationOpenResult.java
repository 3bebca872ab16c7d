/*
 * Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal): see OneSignal. What the handler is
 * given when the user opens a notification.
 */
package com.onesignal;

import org.json.JSONObject;

/** An opened notification. */
public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();

    public OSNotificationOpenResult() {
    }

    OSNotificationOpenResult(JSONObject additionalData) {
        notification.payload.additionalData = additionalData;
    }
}
