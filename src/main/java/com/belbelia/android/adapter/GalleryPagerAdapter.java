/*
 * Feeds a ViewPager one full-width ImageView per image URL. Glide loads each image into its page
 * and caches it on disk. Each page is created on demand, added to the container and removed when
 * the pager discards it. Page taps are passed on with the page's position.
 */
package com.belbelia.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.lelogisbreton.belbelia.android.R;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class GalleryPagerAdapter extends PagerAdapter {
  private Context context;
  private List<String> urls;
  private OnPhotoClickListener listener;

  public GalleryPagerAdapter(Context context, List<String> urls, OnPhotoClickListener listener) {
    this.context = context;
    this.urls = urls;
    this.listener = listener;
  }

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE for every page makes the pager rebuild all pages after
    // notifyDataSetChanged, so a changed URL list is shown right away.
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ImageView view = (ImageView) LayoutInflater.from(this.context)
      .inflate(R.layout.layout_gallery_photo, container, false);

    // The view was inflated with attachToRoot false, so it must be added here by hand.
    // instantiateItem returns the view itself, which is what isViewFromObject compares by
    // identity.
    container.addView(view);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (GalleryPagerAdapter.this.listener != null) {
          GalleryPagerAdapter.this.listener.onPhotoClick(v, position);
        }
      }
    });

    // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk, so
    // returning to a page does not download it again.
    Glide.with(this.context)
      .load(this.urls.get(position))
      .diskCacheStrategy(DiskCacheStrategy.ALL)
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
    // The page title is simply the image URL.
    return this.urls.get(position);
  }

  public interface OnPhotoClickListener {
    void onPhotoClick(View view, int position);
  }
}
