/*
 * Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview): see PhotoView.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of taps on the photo. */
public interface OnPhotoTapListener {

    /**
     * A tap on the photo, at x and y as fractions (0 to 1) of the shown photo's width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
