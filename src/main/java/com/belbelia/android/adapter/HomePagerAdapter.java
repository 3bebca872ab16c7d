/*
 * Holds four home tabs, each a ContainerFragment built once in the constructor at indices 0 to 3,
 * which the pager reuses. Each container keeps its own stack of fragments. The helper methods cast
 * the page at an index back to ContainerFragment and push, pop, read the top or count that stack.
 * Indices outside 0 to 3 throw from the list lookup.
 */
package com.belbelia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belbelia.android.fragment.ContainerFragment;
import com.belbelia.android.ui.BaseFragment;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class HomePagerAdapter extends FragmentPagerAdapter {
  private ArrayList<BaseFragment> pages = new ArrayList<>();

  public HomePagerAdapter(FragmentManager fm) {
    super(fm);

    pages.add(ContainerFragment.newInstance(0));
    pages.add(ContainerFragment.newInstance(1));
    pages.add(ContainerFragment.newInstance(2));
    pages.add(ContainerFragment.newInstance(3));
  }

  @Override
  public Fragment getItem(int position) {
    // Returns the instance already built in the constructor instead of creating a new fragment, so
    // each tab's stack survives.
    return this.getPage(position);
  }

  /**
   * Pushes onto the stack of the tab at the given position without changing which tab is shown.
   */
  public void setPageContent(BaseFragment fragment, int position) {
    ContainerFragment container = (ContainerFragment) pages.get(position);

    container.pushFragment(fragment);
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  public BaseFragment getPage(int position) {
    return pages.get(position);
  }

  public boolean popPage(int position) {
    ContainerFragment container = (ContainerFragment) pages.get(position);
    return container.popFragment();
  }

  public boolean popToRoot(int position) {
    ContainerFragment container = (ContainerFragment) pages.get(position);
    return container.popToRoot();
  }

  public BaseFragment getPageContent(int position) {
    ContainerFragment container = (ContainerFragment) pages.get(position);
    return container.topFragment();
  }

  public int getStackSize(int index) {
    ContainerFragment container = (ContainerFragment) pages.get(index);
    return container.getStackSize();
  }
}
