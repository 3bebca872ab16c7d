/*
 * Wraps ViewPager's two touch handlers in a catch of IllegalArgumentException; any other exception
 * still propagates.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The full-screen gallery's {@link ViewPager} of zoomable PhotoViews. A pinch that lifts one
 * finger makes the plain ViewPager throw "pointerIndex out of range"; such events are dropped.
 */
public class BelbeLiaViewPager extends ViewPager {

  public BelbeLiaViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    try {
      return super.onInterceptTouchEvent(event);
    } catch (IllegalArgumentException e) {
      // Returning false lets the event pass on to the child view instead of starting a page drag.
      return false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try {
      return super.onTouchEvent(event);
    } catch (IllegalArgumentException e) {
      // Returning false reports the event as not consumed by the pager.
      return false;
    }
  }
}
