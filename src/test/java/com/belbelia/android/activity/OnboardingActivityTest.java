/*
 * Builds the onboarding screen and checks its three pages: each has its title, a subtitle and a
 * GIF image. It then checks the parallax of the next title during a drag, the fade of the page
 * images after a page change, and that the login button opens the login screen with the logo extra
 * set.
 */
package com.belbelia.android.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelia.android.JobTest;

import fr.lelogisbreton.belbelia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingActivityTest extends JobTest {

    @Test
    public void pagesSwipeWithParallaxAndLeadToLogin() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = (ViewPager) onboarding.findViewById(R.id.onboarding_pager);
        // The adapter must offer exactly three pages, and all three are read by child index, so
        // all of them must be laid out at once.
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {"Suivez votre projet", "Échangez avec vos interlocuteurs", "Retrouvez vos documents"};
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.onboarding_page_title)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.onboarding_page_subtitle)).getText().length() > 0);
            assertTrue(((ImageView) page.findViewById(R.id.onboarding_page_image)).getDrawable() instanceof GifDrawable);
        }

        // Half a swipe to the left: the next page's title trails the swipe by 40% of what is left.
        pager.beginFakeDrag();
        // A drag of -100 px moves the pager 100 px to the left. The next title must then sit at
        // 40% of the distance the page still has to travel. On a 320 px wide pager that is (320 -
        // 100) * 0.4 = 88 px, with 1 px allowed for rounding.
        pager.fakeDragBy(-100);
        View next = pager.getChildAt(1).findViewById(R.id.onboarding_page_title);
        assertEquals((pager.getWidth() - 100) * 0.4f, next.getTranslationX(), 1f);
        pager.endFakeDrag();

        // The page shown fades its image in, the one left fades out.
        pager.setCurrentItem(1, false);
        // 400 ms of main-looper time lets the fade animations finish, so the alphas can be checked
        // with no tolerance: 1 for the page shown and 0 for the page left.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(1f, pager.getChildAt(1).findViewById(R.id.onboarding_page_image).getAlpha(), 0f);
        assertEquals(0f, pager.getChildAt(0).findViewById(R.id.onboarding_page_image).getAlpha(), 0f);

        onboarding.findViewById(R.id.onboarding_login).performClick();
        Intent login = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with the logo extra set to true; the false default would
        // show that the extra was missing.
        assertTrue(login.getBooleanExtra("logo", false));
    }
}
