/*
 * Checks where the launcher sends the user on start: with nothing stored it opens onboarding, and
 * once signIn from the JobTest base has stored a session it opens home. Each test builds the
 * launcher through its whole lifecycle and reads the screen it started from its shadow.
 */
package com.belbelia.android.activity;

import android.content.Intent;

import com.belbelia.android.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends JobTest {

    @Test
    public void emptyStoreOpensOnboarding() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The next started intent is read as soon as setup returns, so the launcher must start its
        // next screen during its own lifecycle calls.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionOpensHome() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
