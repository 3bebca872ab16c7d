/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms.analytics.HitBuilders): see
 * GoogleAnalytics. Only the screen view builder is used.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of the parameters of a hit. */
public class HitBuilders {

    /** Base of the hit builders: collects the parameters of one hit. */
    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        /**
         * Sets one parameter of the hit.
         */
        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            params.put(name, value);
            return (T) this;
        }

        /**
         * Returns the parameters of the hit, to give to Tracker.send.
         */
        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /** Builds a screen view hit; the screen is the tracker's screen name. */
    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
