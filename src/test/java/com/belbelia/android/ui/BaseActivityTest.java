/*
 * Checks the screen names the analytics stub records as screens appear: HomeActivity's first
 * screen, then the tab at index 1, then AskEmailActivity, in that order, read back through
 * getScreenNames.
 */
package com.belbelia.android.ui;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.AskEmailActivity;
import com.belbelia.android.activity.HomeActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import fr.lelogisbreton.belbelia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class BaseActivityTest extends JobTest {

    @Test
    public void shownScreensSendTheirNames() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The 200 ms of looper time let the first screen report before the tab changes, which
        // fixes the order asserted below.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(1);
        Robolectric.buildActivity(AskEmailActivity.class).setup();
        assertEquals(Arrays.asList("/project", "/chats", "/askEmail"),
                GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getScreenNames());
    }
}
