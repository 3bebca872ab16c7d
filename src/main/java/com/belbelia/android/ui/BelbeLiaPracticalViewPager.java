package com.belbelia.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * An extension of the standard ViewPager allowing
 * to shorten the scroll duration when "forcing" the index
 *
 */
public class BelbeLiaPracticalViewPager extends ViewPager {

  public BelbeLiaPracticalViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    replaceScroller();
  }

  /**
   * Replaces the default Scroller by the FixedDurationScroller class
   */
  private void replaceScroller() {
    try {
      // The private field is found by reflection; if it is absent or not writable, the exception
      // is swallowed and the stock scroller stays.
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller"); //NoSuchFieldException
      scrollerField.setAccessible(true);
      scrollerField.set(this, new FixedDurationScroller(getContext())); //IllegalAccessException
    } catch (Exception e) {
      // NOOP
    }
  }

  /**
   * An extension of the standard Scroller to override its scrolling duration
   */
  public class FixedDurationScroller extends Scroller {

    public FixedDurationScroller(Context context) {
      super(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // The requested duration is ignored, so every page scroll lasts 300 ms, whether it comes
      // from a swipe or from code.
      super.startScroll(startX, startY, dx, dy, 300);//set the duration of scroller here in milliseconds
    }
  }
}
