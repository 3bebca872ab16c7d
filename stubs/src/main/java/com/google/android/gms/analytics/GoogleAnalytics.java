/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): no build of the
 * support-library era is served whole, and hits may only go to localhost here. It sends nothing; it
 * keeps the hits its trackers are sent, per application, where a test can read them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Entry point of analytics: one instance per application, making the trackers. */
public class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> INSTANCES = new WeakHashMap<>();

    private final List<Map<String, String>> hits = new ArrayList<>();

    /**
     * Returns the instance of the given context's application.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GoogleAnalytics analytics = INSTANCES.get(application);
        if (analytics == null) {
            analytics = new GoogleAnalytics();
            INSTANCES.put(application, analytics);
        }
        return analytics;
    }

    /**
     * Returns a new tracker sending its hits to the given property id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * Returns the hits sent so far, oldest first (each the parameters the tracker sent).
     */
    public synchronized List<Map<String, String>> getHits() {
        // getHits and getScreenNames exist only in this stub; the real GoogleAnalytics offers no
        // way to read back the hits its trackers sent.
        return new ArrayList<>(hits);
    }

    /**
     * Returns the screen names of the hits sent so far, oldest first.
     */
    public synchronized List<String> getScreenNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> hit : hits) {
            names.add(hit.get(Tracker.SCREEN_NAME));
        }
        return names;
    }

    synchronized void record(Map<String, String> hit) {
        hits.add(hit);
    }
}
