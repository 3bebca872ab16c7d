/*
 * Pages through a fixed set of onboarding fragments, returning the held instance for each
 * position.
 */
package com.belbelia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belbelia.android.fragment.OnboardingPageFragment;

import java.util.ArrayList;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<OnboardingPageFragment> fragments = new ArrayList<>();

    public FragmentsPagerAdapter(FragmentManager fm, ArrayList<OnboardingPageFragment> fragments) {
        super(fm);
        this.fragments.clear();
        // The fragments are copied into this adapter's own list, so later changes to the caller's
        // list do not alter the pages.
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
