/*
 * Feeds a ViewPager one zoomable PhotoView per image URL for the full-screen gallery. Each page
 * loads its image with Glide. A tap on the photo passes only the page position to the listener,
 * and the tap coordinates are ignored. Pages are added when the pager creates them and removed
 * when it discards them. The page itself is the object returned to the pager.
 */
package com.belbelia.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import fr.lelogisbreton.belbelia.android.R;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PhotoPagerAdapter extends PagerAdapter {
  private Context context;
  private List<String> urls;
  private OnFullscreenClickListener listener;

  public PhotoPagerAdapter(Context context, List<String> urls, OnFullscreenClickListener listener) {
    this.context = context;
    this.urls = urls;
    this.listener = listener;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    PhotoView view = (PhotoView) LayoutInflater.from(this.context)
      .inflate(R.layout.layout_gallery_fullscreen, container, false);

    // Inflated without attaching, so it is added here by hand. The returned view is what
    // isViewFromObject matches by identity.
    container.addView(view);

    // A photo-tap listener is used instead of a plain click listener so taps on the image are
    // reported through PhotoView's own tap handling.
    view.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        if (PhotoPagerAdapter.this.listener != null) {
          PhotoPagerAdapter.this.listener.onFullscreenClick(position);
        }
      }
    });

    // No disk cache strategy is set here, so Glide uses its default caching.
    Glide.with(this.context)
      .load(this.urls.get(position))
      .fitCenter()
      .dontAnimate()
      .into(view);

    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    return this.urls.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return this.urls.get(position);
  }

  public interface OnFullscreenClickListener {
    void onFullscreenClick(int position);
  }
}
