/*
 * Shows a strip of gallery thumbnails in a RecyclerView and highlights one selected position. The
 * selection starts at 0, so the first thumbnail is highlighted until setSelectedPosition changes
 * it. Clicks only go to the listener. The adapter never changes the selection by itself, so the
 * caller must call setSelectedPosition to move the highlight.
 */
package com.belbelia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fr.lelogisbreton.belbelia.android.R;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
  private Context context;
  private List<String> urls;
  private OnThumbnailClickListener listener;
  /**
   * Row index of the highlighted thumbnail. It is read in onBindViewHolder and changed only by
   * setSelectedPosition.
   */
  private int selectedPosition = 0;
  private int padding;

  public ThumbnailAdapter(Context context, List<String> urls, OnThumbnailClickListener listener) {
    this.context = context;
    this.urls = urls;
    this.listener = listener;
    padding = (int) context.getResources()
      .getDimension(R.dimen.gallery_thumbnail_container_padding);
  }

  @Override
  public int getItemCount() {
    return this.urls.size();
  }

  @Override
  public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
    holder.setListener(this.listener);

    Glide.with(this.context)
      .load(this.urls.get(position))
      .centerCrop()
      .dontAnimate()
      .into(holder.imageView);

    // Both branches set the background and the overlay. A recycled holder that was once
    // highlighted is therefore cleared when it is bound to another row.
    if (position == this.selectedPosition) {
      holder.container.setBackgroundResource(R.drawable.row_thumbnail_background);
      holder.selectedOverlay.setVisibility(View.VISIBLE);
    } else {
      holder.container.setBackground(null);
      holder.selectedOverlay.setVisibility(View.GONE);
    }
  }

  @Override
  public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.layout_gallery_thumbnail, parent, false);

    return new ThumbnailViewHolder(view);
  }

  /**
   * The old position is remembered before overwriting so both rows are passed to notifyItemChanged.
   * Moving from 2 to 5 calls it with 2 then 5; reselecting the same position calls it twice with it.
   */
  public void setSelectedPosition(int position) {
    int last = this.selectedPosition;
    this.selectedPosition = position;

    this.notifyItemChanged(last);
    this.notifyItemChanged(this.selectedPosition);
  }

  public interface OnThumbnailClickListener {
    void onThumbnailClick(View view, int position);
  }


  public static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public FrameLayout container;
    public ImageView imageView;
    public ImageView selectedOverlay;
    private OnThumbnailClickListener listener;

    public ThumbnailViewHolder(View v) {
      super(v);

      // Every thumbnail row is clickable. The listener itself is attached on each bind.
      v.setOnClickListener(this);
      container = (FrameLayout) v.findViewById(R.id.gallery_thumbnail_container);
      imageView = (ImageView) v.findViewById(R.id.gallery_thumbnail);
      selectedOverlay = (ImageView) v.findViewById(R.id.gallery_thumbnail_selected);
    }

    public void setListener(OnThumbnailClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      // Passes the current adapter position, which is -1 if the row has just been removed. The
      // listener is null until the holder has been bound.
      this.listener.onThumbnailClick(v, this.getAdapterPosition());
    }
  }
}
