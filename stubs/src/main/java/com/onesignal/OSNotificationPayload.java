/*
 * Stand-in for OneSignal's OSNotificationPayload (com.onesignal): see OneSignal.
 */
package com.onesignal;

import org.json.JSONObject;

/** What a notification carries. */
public class OSNotificationPayload {
    /** The data the sender added to the notification, or null. */
    public JSONObject additionalData;
}
