/*
 * Shows a project's contacts in a RecyclerView list, with one header row placed before the contact
 * rows. Row 0 is always the header, and contact i is shown at row i + 1, so every lookup subtracts
 * one. onCreateViewHolder picks the layout from getItemViewType, and the view holder binds only
 * the views of that layout. The holder gets its click listener on each bind and passes the raw
 * adapter position to it. That position includes the header row.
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
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmResults;

@SuppressWarnings("WeakerAccess")
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
  private Context context;
  private RealmResults<ProjectReferent> contacts;
  private OnContactClickListener listener;

  public ContactAdapter(Context context, RealmResults<ProjectReferent> contacts, OnContactClickListener listener) {
    this.context = context;
    this.contacts = contacts;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // The extra row is the header, so an empty result still shows one row.
    return this.contacts.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the header and type 1 a contact. The view holder relies on these exact values.
    if (position == 0) return 0;
    else return 1;
  }

  @Override
  public void onBindViewHolder(ContactViewHolder holder, int position) {
    if (position > 0) {
      ProjectReferent contact = this.contacts.get(position - 1);
      holder.setListener(this.listener);
      // The shade alternates by row position, counting the header. Row 1 (the first contact) gets
      // value4, and row 2 gets white.
      int id = position % 2 == 0 ? android.R.color.white : R.color.value4;
      holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this.context, id));
      // Rows whose referent has no user are blanked instead of left with a recycled row's text and
      // image. They return before the last-row styling below.
      if (contact.getUser() == null) {
        holder.nameView.setText("");
        holder.roleView.setText("");
        holder.avatar.setImageDrawable(null);
        return;
      } else {
        holder.nameView.setText(contact.getUser()
          .getName());
        holder.roleView.setText(contact.getUser().getFunction());
        if (contact.getUser()
          .getAvatar() != null) {
          String url = ImageUtils.buildImageUrl(1, contact.getUser()
            .getAvatar()
            .getFileWebPath());
          Glide.with(this.context)
            .load(url)
            .asBitmap()
            .centerCrop()
            .into(holder.avatar);
        } else {
          // A recycled row drops the avatar of the contact it showed before.
          Glide.clear(holder.avatar);
        }
      }

      // Because of the header offset, the row equal to contacts.size() is the last contact. It
      // gets a rounded bottom tinted with the same alternating colour. On later binds,
      // setBackgroundColor above replaces this drawable.
      if (position == this.contacts.size()) {
        holder.container.setBackground(ViewHelper.tintDrawable(
          android.support.v4.content.ContextCompat.getDrawable(this.context, R.drawable.bottom_rounded_background),
          android.support.v4.content.ContextCompat.getColor(this.context, id),
          false
        ));
      }
    } else {
      // The header drawable is tinted with value2 each time row 0 is bound.
      holder.headerView.setBackground(ViewHelper.tintDrawable(
        android.support.v4.content.ContextCompat.getDrawable(this.context, R.drawable.contact_header),
        android.support.v4.content.ContextCompat.getColor(this.context, R.color.value2),
        false
      ));
    }
  }

  @Override
  public ContactViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View view;

    if (type != 0) {
      view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_contact, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_contact_header, parent, false);
    }

    // The type is passed on so the holder looks up only the views that exist in the inflated
    // layout.
    return new ContactViewHolder(view, type);
  }

  public interface OnContactClickListener {
    void onItemClick(View view, int position);
  }


  /**
   * Fields for the other row type stay null: a header holder has no container or avatar, and a
   * contact holder has no headerView.
   */
  public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public FrameLayout container;
    public ImageView avatar;
    public FontTextView nameView;
    public FontTextView roleView;
    public FontTextView headerView;
    private OnContactClickListener listener;

    public ContactViewHolder(View itemView, int type) {
      super(itemView);
      if (type == 1) {
        container = (FrameLayout) itemView.findViewById(R.id.contact_container);
        avatar = (ImageView) itemView.findViewById(R.id.contact_media);
        nameView = (FontTextView) itemView.findViewById(R.id.contact_name);
        roleView = (FontTextView) itemView.findViewById(R.id.contact_role);
        // Only contact rows are clickable. Header rows never get a click listener.
        itemView.setOnClickListener(this);
      } else {
        headerView = (FontTextView) itemView.findViewById(R.id.contact_header);
      }
    }

    public void setListener(OnContactClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      // The position passed on counts the header, so the first contact arrives as 1. It is -1 when
      // the row is no longer in the adapter. The listener is null until the row has been bound
      // once.
      this.listener.onItemClick(v, this.getAdapterPosition());
    }
  }
}
