/*
 * Checks that a token the server rejects ends the session. After signing in, the stub server is
 * restarted from its seed, so it no longer knows the stored token. Home is then built, and its
 * first API call must clear the stored token and the Realm user and send the user back to
 * onboarding.
 */
package com.belbelia.android.api;

import android.Manifest;
import android.content.Intent;

import com.belbelia.android.JobTest;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.activity.OnboardingActivity;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.User;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiClientTest extends JobTest {

    @Test
    public void refusedTokenClearsSessionAndOpensOnboarding() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        // A fresh server knows no token any more.
        ApiServer.start(8089, "stubs/seed.json");
        // Both storage permissions are granted before home is built, so that home starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One-slot holder for the intent that the polling lambda reads, because the lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(OnboardingActivity.class.getName(), next[0].getComponent().getClassName());
        // Once onboarding is opened, the token must be gone from the preferences and no user may
        // be left in Realm.
        assertFalse(PreferencesProvider.getPreferences(home).contains("ssp_token"));
        assertTrue(Realm.getDefaultInstance().where(User.class).findAll().isEmpty());
    }
}
