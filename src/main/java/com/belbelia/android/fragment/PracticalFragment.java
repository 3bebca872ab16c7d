/*
 * Hosts the documents and services tabs in a ViewPager under a custom tab bar: a colored highlight
 * behind the selected tab and a tinted triangle below it, both moving with the page scroll.
 * onCreateView must run initTabFragments before setupTabs, because setupTabs divides the screen
 * width by the number of tab fragments. Screen-view tracking is passed on to whichever child page
 * is showing. A sendScreenView that arrives before the fragment is added is stored in
 * pendingRefresh and replayed at the end of onCreateView. onDataReady applies a page requested
 * through HomeActivity.pendingPracticalPage, then clears the request.
 */
package com.belbelia.android.fragment;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.adapter.TabsPagerAdapter;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.databinding.FragmentPracticalBinding;
import com.belbelia.android.ui.BaseFragment;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import java.util.ArrayList;

/**
 * This fragment holds the different practical information subsections
 */
public class PracticalFragment extends BaseFragment {

    /**
     * Pages in tab order; an index here is both the ViewPager position and the tab index passed to
     * selectTab.
     */
    private ArrayList<BaseFragment> tabFragments = new ArrayList<>();
    private TabsPagerAdapter pagerAdapter;

    private HomeActivity activity;
    private FragmentPracticalBinding binding;
    private boolean pendingRefresh = false;

    /**
     * Returns a new fragment with an empty arguments bundle.
     */
    public static PracticalFragment newInstance() {

        // Instantiate the PracticalFragment
        PracticalFragment fragment = new PracticalFragment();

        // Supply an empty arguments bundle:
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initTabFragments() {
        activity = (HomeActivity) getActivity();
        // The list is a field that outlives the view, so clearing it stops a recreated view from
        // adding a second pair of pages.
        tabFragments.clear();

        tabFragments.add(PracticalDocumentsFragment.newInstance(0));
        tabFragments.add(PracticalServicesFragment.newInstance(1));
    }

    private void setupTabs() {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Define margins for fixed measurements:
        int fixedMargin = (int) getResources().getDimension(R.dimen.practical_menu_tab_margin);

        // Define tab indicator measurements:
        int menuPaddingTotal = fixedMargin * 2;

        // Defined tab indicator parameters:
        int tabWidth = ((metrics.widthPixels - menuPaddingTotal) / tabFragments.size());
        int tabHeight =
                (int) getResources().getDimension(R.dimen.practical_menu_tab_selected_height);
        int tabIndicatorWidth =
                (int) getResources().getDimension(R.dimen.practical_menu_tab_selected_indicator_width);
        // Example with a 1080 px screen, a 16 px margin and a 24 px indicator: the padding is 32
        // and tabWidth is (1080 - 32) / 2 = 524. tabIndicatorLeft is (524 - 32) / 2 - 12 = 234, so
        // the indicator sits at x 266, and the highlight is 492 px wide with a 32 px left margin.
        // Integer division drops any remainder.
        int tabIndicatorLeft = ((tabWidth - menuPaddingTotal) / 2) - (tabIndicatorWidth / 2);

        // Define params for the selected tab background:
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(tabWidth - menuPaddingTotal, tabHeight);
        params.leftMargin = menuPaddingTotal;
        params.rightMargin = fixedMargin;
        params.topMargin = fixedMargin + (int) getResources()
                .getDimension(R.dimen.practical_menu_tab_selected_top_margin_fix);

        // Parameterize all relevant components:
        binding.selectedTab.setLayoutParams(params);
        // This is the indicator's X for the first tab; onPageScrolled adds the scroll distance to
        // this same base.
        binding.tabIndicator.setX(tabIndicatorLeft + menuPaddingTotal);

        // Set the selected tab color programmatically:
        ((GradientDrawable) binding.selectedTab.getBackground())
                .setColor(ThemeColors.primaryColor);

        // Define indicator drawable:
        Drawable indicatorDrawable = ContextCompat
                .getDrawable(activity, R.drawable.lower_triangle);
        // The highlight and the indicator both take ThemeColors.primaryColor.
        Drawable tintedIndicator = ViewHelper
                .tintDrawable(indicatorDrawable, ThemeColors.primaryColor, false);
        binding.tabIndicator.setImageDrawable(tintedIndicator);

        // Load page adapter:
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), tabFragments);
        binding.viewPager.setAdapter(pagerAdapter);

        // Add page change listener:
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // position plus offset is a fractional page index. Halfway from page 0 to page 1
            // (offset 0.5), with the numbers above, both views move 524 * 0.5 = 262 px and the
            // indicator lands at 266 + 262 = 528.
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // This will split the current transition to the tab indicator
                int translationX = (int) (tabWidth * (position + offset));
                binding.selectedTab.setTranslationX(translationX);
                binding.tabIndicator
                        .setX(tabIndicatorLeft + menuPaddingTotal + (int) (tabWidth * (position + offset)));
            }

            // Each page reports its own screen view when it becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Diff the fragment index, send analytics:
                tabFragments.get(position).sendScreenView();
            }
        });

        // Add on click listeners to both tabs:
        binding.documentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab clicks only change the pager page; the scroll callbacks then move the
                // highlight and the indicator.
                selectTab(0);
            }
        });
        binding.servicesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

    }

    private void selectTab(int index) {
        binding.viewPager.setCurrentItem(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind view layout
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_practical, container, false);
        activity = (HomeActivity) getActivity();

        if(getUser() == null || getProject() == null) {
            Log.e("ExampleApp", "No user or project...");
            return binding.getRoot();
        }

        // Initialize all the screen fragments of the slider contents:
        initTabFragments();

        // Initialize the ViewPager's parameters and adapters:
        setupTabs();

        if(pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        // Return the inflated layout:
        return binding.getRoot();
    }

    @Override
    public void onDataReady() {
        // -1 means no page is pending, and resetting it to -1 makes a request apply only once.
        if (HomeActivity.pendingPracticalPage != -1) {
            binding.viewPager
                    .setCurrentItem(HomeActivity.pendingPracticalPage);
            HomeActivity.pendingPracticalPage = -1;
        }
    }

    @Override
    public void sendScreenView(){
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }

        // Clears the activity's support action bar while this screen is shown.
        activity.setSupportActionBar(null);
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        binding.viewPager.startAnimation(fadeIn);
        // Covers the case where onCreateView returned early and tabFragments stayed empty: current
        // item 0 is not below size 0, so no child is called.
        if(binding.viewPager.getCurrentItem() < tabFragments.size()) {
            tabFragments.get(binding.viewPager.getCurrentItem())
                    .sendScreenView();
        }
    }

    @Override
    public void resetScreenTracking() {
        // Fades the pager out, the reverse of the fade-in in sendScreenView.
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        binding.viewPager.startAnimation(fadeOut);
    }
}
