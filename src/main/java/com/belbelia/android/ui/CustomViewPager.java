package com.belbelia.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Extension of the basic and universal {@link ViewPager} allowing the disabling a swiping on
 * the different ViewPages.
 *
 */
public class CustomViewPager extends ViewPager {

  /**
   * Starts enabled, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
   * called.
   */
  private boolean pagingEnabled = true;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    if (pagingEnabled) {
      // Call 'onInterceptTouchEvent' from the parent class to allow
      // the ViewPager to intercept 'MotionEvents' and handle the
      // sliding between the different pages.
      return super.onInterceptTouchEvent(event);
    }
    
    // Returning false leaves every event to the child pages, so a horizontal drag never turns the
    // page while paging is off.
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (pagingEnabled) {

      // Same as with the 'onInterceptTouchEvent' method, we call
      // the parent class 'onTouchEvent' to allow the ViewPager to
      // intercept subsequent 'MotionEvents' and handle any possible
      // paging that takes place
      return super.onTouchEvent(event);
    }

    // Reporting the event as unhandled also stops a drag that began on the pager itself from
    // moving pages.
    return false;
  }

  /**
   * Sets whether the {@link CustomViewPager} has paging enabled.
   * @param paging - Whether the paging should be enabled.
   */
  public void setPagingEnabled(boolean paging) {
    this.pagingEnabled = paging;
  }
}
