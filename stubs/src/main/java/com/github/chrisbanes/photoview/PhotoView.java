/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): it is not served. An ImageView
 * that reports single taps on the shown photo to its OnPhotoTapListener, with their position relative
 * to the photo; it does not zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image view telling where the photo is tapped. */
public class PhotoView extends ImageView {
    private final GestureDetector tapDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return reportTap(event.getX(), event.getY());
            }
        });
    }

    /**
     * Sets the listener told of taps on the photo.
     */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return true;
    }

    private boolean reportTap(float x, float y) {
        RectF photo = photoRect();
        if (photoTapListener == null || !photo.contains(x, y) || photo.width() <= 0 || photo.height() <= 0) {
            // A tap outside the photo is simply dropped; PhotoView would hand it to an
            // OnOutsidePhotoTapListener, which this stub has no setter for.
            return false;
        }
        photoTapListener.onPhotoTap(this, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
        return true;
    }

    /** Where the photo is shown in the view: the drawable's bounds through the image matrix, else the view. */
    private RectF photoRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
