/*
 * Stand-in for OneSignal's OSNotification (com.onesignal): see OneSignal.
 */
package com.onesignal;

/** A notification received. */
public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
