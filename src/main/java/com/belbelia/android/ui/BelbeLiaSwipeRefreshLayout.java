package com.belbelia.android.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Custom {@link SwipeRefreshLayout} allowing to track the vertical position (called vertical offset)
 * of the top of the refresh layout while scrolling. To that end, a listener ({@link SwipeProgressListener})
 * has to be assigned to the {@link BelbeLiaSwipeRefreshLayout} instance to receive several actions/events:
 * pulling, release and cancellation.
 *
 */
public class BelbeLiaSwipeRefreshLayout extends SwipeRefreshLayout {

  private View target; 																												// The target that needs to be refreshed
  private boolean returningToStart;																						// Whether the refresh layout is still animation back to its initial position.
  private boolean refreshing = false; 																				// If refreshing, list should not be swipe
  private final int[] parentScrollConsumed = new int[2];
  private final int[] parentOffsetInWindow = new int[2];
  private float initialDownY;
  private boolean isBeingDragged;
  private float initialMotionY;
  /**
   * -1 means no pointer is tracked. ACTION_DOWN sets it, and UP or CANCEL in the intercept path
   * clear it.
   */
  private int activePointerId = -1;
  private boolean nestedScrollInProgress;
  private final NestedScrollingParentHelper parentHelper;
  private BelbeLiaSwipeRefreshLayout.SwipeProgressListener swipeListener;

  private int touchSlop;
  /**
   * In pixels, read from a dimension resource; a pull longer than this is reported as a release.
   */
  private float dragDistance;
  private boolean pendingNotify = false;
  /**
   * Pull in pixels gathered from nested scrolling. It is zeroed when a nested scroll is accepted
   * and after it stops.
   */
  private float totalUnconsumed;
  
  public BelbeLiaSwipeRefreshLayout(Context context) {
    this(context, null);
  }

  public BelbeLiaSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    dragDistance = context.getResources().getDimension(R.dimen.swipe_refresh_drag_distance);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    setWillNotDraw(false);
    parentHelper = new NestedScrollingParentHelper(this);
    setNestedScrollingEnabled(true);
  }

  /**
   * Get the Y-axis motion event at the position of the given pointer
   * @param ev Motion event
   * @param pointerId Pointer
   * @return Y-axis motion position
   */
  private float getMotionEventY(MotionEvent ev, int pointerId) {
    // Callers treat -1 as "pointer not in this event" and drop the event.
    final int index = MotionEventCompat.findPointerIndex(ev, pointerId);
    if (index < 0) {
        return -1;
    }
    return MotionEventCompat.getY(ev, index);
  }

  /**
   * Called when a pointer is raised up.
   * @param ev Motion event
   */
  private void onSecondaryPointerUp(MotionEvent ev) {
    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
    final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
    
    if (pointerId == activePointerId) {
      // This was our active pointer going up. Choose a new
      // active pointer and adjust accordingly.
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
    }
  }
  
  /**
   * Called during the swipe down gesture to fire {@link BelbeLiaSwipeRefreshLayout.SwipeProgressListener#onPull(float)}
   * with the correct percent.
   * @param offset Vertical top offset, in pixels
   */
  private void notifyPull(float offset) {
      if (swipeListener != null) {
          // Passes pixels as a ratio of dragDistance, not a percent. With a 100 px drag distance,
          // a 150 px pull gives 1.5, and 1.0 is the refresh threshold.
          swipeListener.onPull(offset / dragDistance);
      }
  }
  
  /**
   * Called while synchronizing the refresh. Either triggers a call of
   * {@link SwipeProgressListener#onRelease(float)} if the refresh is needed, or of
   * {@link SwipeProgressListener#onCancel(float)} to cancel the refresh operation.
   * @param offset Vertical top offset, in pixels
   */
  private void finishSwipe(float offset) {
      // The test is strictly greater, so a pull equal to dragDistance is cancelled. With no
      // listener, nothing happens.
      if (offset > dragDistance) {
          if (swipeListener != null) {
              swipeListener.onRelease(offset / dragDistance);
          }
      } else {
          if (swipeListener != null) {
            // Negative offsets are clamped so onCancel never gets a ratio below 0.
            if (offset < 0) {
              offset = 0;
            }
            swipeListener.onCancel(offset / dragDistance);
          }
      }
  }

  /** Drag distance getter
   * @return Distance to drag beyond which a refresh is triggered
   */
  public float getDragDistance() {
    return dragDistance;
  }

  /** {@inheritDoc} */
  @Override
  public int getNestedScrollAxes() {
    return parentHelper.getNestedScrollAxes();
  }

  /**
   * Getter for the {@link SwipeProgressListener} configured on this layout
   * @return {@link SwipeProgressListener} on this layout
   */
  public SwipeProgressListener getOnSwipeListener() {
    return swipeListener;
  }

  /** {@inheritDoc}
   * Manage the intercept touch events that need to be around the gesture.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = MotionEventCompat.getActionMasked(ev);
    // A new touch-down clears the returning flag, so a fresh gesture is not blocked by the earlier
    // animation.
    if (returningToStart && action == MotionEvent.ACTION_DOWN) {
      returningToStart = false;
    }

    if (!isEnabled() || returningToStart || canChildScrollUp()
        || refreshing) {
      // Fail fast if we're not in a state where a swipe is possible
      return false;
    }

    if (nestedScrollInProgress) {
        return false;
    }

    switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The first pointer becomes the tracked one, and its Y is kept as the reference for
            // the slop test.
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            isBeingDragged = false;
            final float initialDownY = getMotionEventY(ev, activePointerId);
            if (initialDownY == -1) {
                return false;
            }
            this.initialDownY = initialDownY;
            break;

        case MotionEvent.ACTION_MOVE:
            if (activePointerId == -1) {
                return false;
            }

            final float y = getMotionEventY(ev, activePointerId);
            if (y == -1) {
                return false;
            }
            final float yDiff = y - this.initialDownY;
            // Only downward movement past the touch slop starts a drag. initialMotionY is moved
            // forward by the slop so the reported pull starts at 0: a down at 200 with slop 16
            // gives 216.
            if (yDiff > touchSlop && !isBeingDragged) {
                initialMotionY = this.initialDownY + touchSlop;
                isBeingDragged = true;
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isBeingDragged = false;
            activePointerId = -1;
            break;
    }

    // Once true, the rest of the gesture goes to onTouchEvent instead of the child.
    return isBeingDragged;
  }

  /**
   * Consumes the upward nested scroll that reduces a pending pull.
   */
  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    // Positive dy is the child scrolling up while a pull is pending, and it shrinks the pull
    // first. With 30 px pending, dy 10 leaves 20 pending and consumes 10; dy 50 sets consumed[1]
    // to 30 and the pending pull to 0.
    if (dy > 0 && totalUnconsumed > 0) {
      if (dy > totalUnconsumed) {
        consumed[1] = (int)totalUnconsumed;
        totalUnconsumed = 0;
      } else {
        totalUnconsumed -= dy;
        consumed[1] = dy;
      }
      notifyPull(totalUnconsumed);
    }

    final int[] parentConsumed = parentScrollConsumed;
    // Whatever is left over is offered to this layout's own nested-scroll parent.
    if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
      consumed[0] += parentConsumed[0];
      consumed[1] += parentConsumed[1];
    }
  }

  /**
   * Accumulates the downward scroll left unconsumed by the nested child as a pull.
   */
  @Override
  public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow);

    // parentOffsetInWindow[1] adds how far the parent moved this view. A negative total means the
    // child is overscrolling downward at its top.
    final int dy = dyUnconsumed + parentOffsetInWindow[1];
    if (dy < 0) {
      totalUnconsumed += Math.abs(dy);
      notifyPull(totalUnconsumed);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
    parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    // Dispatch up to the nested parent (vertical axis only)
    startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL);
    // Reset the counter of how much leftover scroll needs to be consumed.
    totalUnconsumed = 0;
    nestedScrollInProgress = true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
    return isEnabled() && canChildScrollUp()
        && !returningToStart && !refreshing
        && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
  }

  /** {@inheritDoc} */
  @Override
  public void onStopNestedScroll(View target) {
    parentHelper.onStopNestedScroll(target);
    nestedScrollInProgress = false;

    // Only a pull still pending at the end is reported, and the reset keeps it out of the next
    // gesture.
    if (totalUnconsumed > 0) {
      finishSwipe(totalUnconsumed);
      totalUnconsumed = 0;
    }

    stopNestedScroll();
  }

  /** {@inheritDoc} */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    final int action = MotionEventCompat.getActionMasked(ev);
    if (returningToStart && action == MotionEvent.ACTION_DOWN) {
      returningToStart = false;
    }

    if (!isEnabled() || returningToStart || canChildScrollUp()) {
      // Fail fast if we're not in a state where a swipe is possible
      return false;
    }

    if (nestedScrollInProgress) {
      return false;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        isBeingDragged = false;
        break;

      case MotionEvent.ACTION_MOVE: {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

        if (pointerIndex < 0) {
          return false;
        }

        final float y = MotionEventCompat.getY(ev, pointerIndex);
        // Finger travel is halved: 200 px past initialMotionY reports a 100 px pull.
        final float overscrollTop = (y - initialMotionY) * 0.5f;
        if (isBeingDragged) {
          // While dragging, moving back above the start returns false without any notification.
          // Before a drag starts, moves are still consumed.
          if (overscrollTop > 0) {
            notifyPull(overscrollTop);
          } else {
            return false;
          }
        }
        break;
      }

      // A newly placed finger takes over as the tracked pointer.
      case MotionEvent.ACTION_POINTER_DOWN: {
        final int index = MotionEventCompat.getActionIndex(ev);
        if (index < 0) {
          return false;
        }
        activePointerId = MotionEventCompat.getPointerId(ev, index);
        break;
      }

      case MotionEvent.ACTION_UP: {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (pointerIndex < 0) {
          return false;
        }
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        final float overscrollTop = (y - initialMotionY) * 0.5f;
        isBeingDragged = false;
        // Runs on every up whose pointer is found, whether or not a drag began.
        finishSwipe(overscrollTop);
        activePointerId = -1;
        return false;
      }

      case MotionEvent.ACTION_CANCEL:
        // Neither onRelease nor onCancel is sent, and the drag state is left unchanged.
        return false;

      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        break;
    }

    return true;
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean b) {
    // Below Lollipop, the request is dropped when target is an AbsListView.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
        target instanceof AbsListView) {
      return;
    }
    if (target == null || ViewCompat.isNestedScrollingEnabled(target)) {
      super.requestDisallowInterceptTouchEvent(b);
    }
  }

  /** Drag distance setter
   * @param dragDistance Distance to drag beyond which a refresh is triggered
   */
  public void setDragDistance(float dragDistance) {
    // Applies from the next notification. A value of 0 makes every ratio infinite, or NaN for a
    // zero pull.
    this.dragDistance = dragDistance;
  }

  /**
   * Setter for the {@link SwipeProgressListener} of this layout
   * @param swipeListener {@link SwipeProgressListener} to set on this layout
   */
  public void setOnSwipeListener(BelbeLiaSwipeRefreshLayout.SwipeProgressListener swipeListener) {
    this.swipeListener = swipeListener;
  }

  /**
   * Listener passed to the {@link BelbeLiaSwipeRefreshLayout} for it to trigger
   * {@link #onPull(float)}, {@link #onRelease(float)} and {@link #onCancel(float)} during the scroll down action.
   *
   */
  public interface SwipeProgressListener {
    
    /**
     * Triggered to update the progress of the swipe, with its vertical offset in percent
     * @param percent Vertical offset from the top of the swipe layout, calculated in percent
     */
    public void onPull(float percent);

    /**
     * Triggered once the swipe gesture has stopped and a refresh must be done.
     * @param percent Vertical offset from the top of the swipe layout, calculated in percent
     */
    public void onRelease(float percent);

    /**
     * Triggered once the swipe gesture has stopped but no refresh needs to be done.
     * @param percent Vertical offset from the top of the swipe layout, calculated in percent
     */
    public void onCancel(float percent);
  }
}
