/*
 * Builds three onboarding pages into a ViewPager and drives their effects from the pager's
 * callbacks. Scrolling shifts the texts of the two pages on screen, and selecting a page replays
 * its entrance while the others fade out. setupPager fills the pages list once, and both callbacks
 * then read it. For that reason setupPager must run after setContentView, as onCreate does, and
 * before any scrolling.
 */
package com.belbelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belbelia.android.adapter.FragmentsPagerAdapter;
import com.belbelia.android.fragment.OnboardingPageFragment;
import com.belbelia.android.ui.BaseActivity;

import fr.lelogisbreton.belbelia.android.R;

import java.util.ArrayList;

/**
 * Entry screen for logged-out users: swipeable onboarding pages over the onboarding background,
 * and a button that opens the login screen with the logo.
 */
public class OnboardingActivity extends BaseActivity {

    /**
     * Each page reads its OnboardingPage{n}ImageName and onboardingvc_page{n}_title/_subtitle
     * strings, n from 1.
     */
    private static final int PAGE_COUNT = 3;

    /**
     * Holds the pages in pager order: index i is the page created by newInstance(i), and the
     * adapter is given these same objects.
     */
    private final ArrayList<OnboardingPageFragment> pages = new ArrayList<>();

    /*
    Private
     */

    private void setupPager() {
        for (int i = 0; i < PAGE_COUNT; i++) {
            pages.add(OnboardingPageFragment.newInstance(i));
        }

        ViewPager pager = (ViewPager) findViewById(R.id.onboarding_pager);
        // Every page stays alive, so the pages next to the visible one can always be moved.
        pager.setOffscreenPageLimit(PAGE_COUNT);
        pager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), pages));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page leaving to the left and the page coming in from the right move their
                // texts against the swipe.
                setParallaxOffset(position, positionOffsetPixels, false);
                // On the last page, index 2, position + 1 is 3, and setParallaxOffset drops it
                // because it is past the end of the list.
                setParallaxOffset(position + 1, positionOffsetPixels, true);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page replays its animation; the others fade theirs out.
                for (int i = 0; i < pages.size(); i++) {
                    // A page whose view does not exist at that moment is skipped, so playEntrance
                    // only reaches pages that have a view.
                    if (pages.get(i).getView() != null) {
                        pages.get(i).playEntrance(i == position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * index may be one past the last page or name a page without a view; in both cases nothing
     * happens.
     */
    private void setParallaxOffset(int index, int offset, boolean isForward) {
        // Pages without a view yet have no texts to move.
        if (index < pages.size() && pages.get(index).getView() != null) {
            pages.get(index).setParallaxOffset(offset, isForward);
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The login screen shows the logo in place of its title.
        intent.putExtra("logo", true);
        startActivity(intent);
    }

    /*
    Overrides
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below, which find the background, the pager
        // and the login button inside it.
        setContentView(R.layout.activity_onboarding);

        applyOnboardingBackground((ImageView) findViewById(R.id.onboarding_background));
        setupPager();

        findViewById(R.id.onboarding_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }
}
