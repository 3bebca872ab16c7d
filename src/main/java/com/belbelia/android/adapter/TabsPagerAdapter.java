/*
 * Serves a list of BaseFragment tabs to a view pager, one page per list entry.
 */
package com.belbelia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belbelia.android.ui.BaseFragment;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> tabs = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> tabs) {
        super(fm);
        // The caller's list itself is kept, so later changes to it change what getItem and
        // getCount return.
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
