/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics.Tracker): see
 * GoogleAnalytics. It merges its own fields (property id, screen name) into each hit, as the real
 * tracker does, and hands the hit to its GoogleAnalytics, which keeps it.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Sends hits to one analytics property. */
public class Tracker {
    static final String TRACKING_ID = "&tid";
    static final String SCREEN_NAME = "&cd";

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private long sessionTimeout = 30;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put(TRACKING_ID, trackingId);
    }

    /**
     * Sets the screen name sent with the following hits.
     */
    public void setScreenName(String screenName) {
        fields.put(SCREEN_NAME, screenName);
    }

    /**
     * Sets the seconds of inactivity after which a new session starts.
     */
    public void setSessionTimeout(long sessionTimeout) {
        // Only stored and never read: no sessions exist here, while the real tracker starts a new
        // session after this much inactivity.
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * Sends a hit: the given parameters over the tracker's own fields.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        analytics.record(hit);
    }
}
