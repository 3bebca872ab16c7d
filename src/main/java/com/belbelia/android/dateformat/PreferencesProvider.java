/*
 * Hands out the app's private preferences and, on the first call, fills ImageUtils.mediaBaseUrl
 * from a string resource as a side effect.
 */
package com.belbelia.android.dateformat;

import android.content.Context;
import android.content.SharedPreferences;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Gives access to the app's single preferences file, which holds every key, the token included.
 */
public class PreferencesProvider {

    private static final String PREFERENCES_NAME = "belbelia_preferences";

    /**
     * Returns the app's preferences. Every screen calls this in onCreate, before it loads any
     * image, so it also reads the media base URL that ImageUtils builds on.
     */
    public static SharedPreferences getPreferences(Context context) {
        // Because of the null check, the resource is read once per process and later calls keep
        // the first value.
        if (ImageUtils.mediaBaseUrl == null) {
            ImageUtils.mediaBaseUrl = context.getString(R.string.media_base_url);
        }
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
