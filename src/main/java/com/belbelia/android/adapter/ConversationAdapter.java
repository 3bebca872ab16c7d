/*
 * Lists a user's conversations in a RecyclerView, one row per Realm result in the same order. Each
 * bind fills the promoter name, subject, archived badge and a preview of the last message. It
 * shows an unread marker when the last message came from someone other than the current user and
 * has no read time. The promoter's avatar comes from a Person record that is looked up by id in a
 * short-lived Realm instance during the bind. findPositionById maps a conversation id back to its
 * row so callers can find a given conversation.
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
import com.belbelia.android.dateformat.DateFormats;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.Person;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.FontTextView;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

@SuppressWarnings("WeakerAccess")
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
  private Context context;
  private User currentUser;
  private RealmResults<Conversation> conversations;
  private OnConversationClickListener listener;

  public ConversationAdapter(Context context, User currentUser, RealmResults<Conversation> conversations, OnConversationClickListener listener) {
    this.context = context;
    this.currentUser = currentUser;
    this.conversations = conversations;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return this.conversations.size();
  }

  @Override
  public void onBindViewHolder(ConversationViewHolder holder, int position) {
    Conversation conversation = this.conversations.get(position);
    holder.setListener(this.listener);

    // Even rows are white and odd rows value4, so rows 0 and 1 differ.
    int id = position % 2 == 0 ? android.R.color.white : R.color.value4;
    holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this.context, id));

    holder.contactName.setText(conversation.getPromoterName());
    holder.titleView.setText(conversation.getSubject());

    holder.archivedView.setVisibility(conversation.isArchived() ? View.VISIBLE : View.GONE);
    // The date uses the theme's primary colour, which the application loads at startup.
    holder.dateView.setTextColor(ThemeColors.primaryColor);

    holder.contentView.setText(conversation.getLastMessage() != null ? conversation.getLastMessage()
      .getContent() : "");

    // The unread marker is hidden first so a recycled row never keeps the marker from another
    // conversation. It can be shown again only when there is a last message.
    holder.unreadIcon.setVisibility(View.GONE);

    if (conversation.getLastMessage() == null) {
      holder.dateView.setText("");
    } else {
      holder.dateView.setText(DateFormats.formatConversationDate(
        this.context,
        conversation.getLastMessage()
          .getPostedAt()
      ));

      // The marker shows only if both tests fail. For example, a message from another sender with
      // readAt null is shown as unread, while a message sent by the current user is never marked.
      holder.unreadIcon.setVisibility(
        (conversation.getLastMessage()
          .getSender() == this.currentUser.getId()) ||
          (conversation.getLastMessage()
            .getReadAt() != null) ? View.GONE : View.VISIBLE
      );
    }

    // A default Realm instance is opened for each bind and closed at the end of the method. The
    // promoter's fields, including the avatar path, are read before the close.
    Realm realm = Realm.getDefaultInstance();
    final Person promoter = realm.where(Person.class)
      .equalTo("id", conversation.getPromoterId())
      .findFirst();

    // A missing promoter or avatar clears the image so that a recycled row does not show someone
    // else's picture.
    if (promoter == null || promoter.getAvatar() == null) {
      holder.avatar.setImageDrawable(null);
    } else {
      String url = ImageUtils.buildImageUrl(1, promoter.getAvatar().getFileWebPath());

      Glide.with(this.context)
        .load(url)
        .asBitmap()
        .centerCrop()
        .into(holder.avatar);
    }
    realm.close();
  }

  @Override
  public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.layout_conversation, parent, false);

    return new ConversationViewHolder(view);
  }

  public interface OnConversationClickListener {
    void onItemClick(View view, int position);
  }


  public static class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public FrameLayout container;
    public ImageView avatar;
    public FontTextView contactName;
    public FontTextView titleView;
    public FontTextView contentView;
    public FontTextView dateView;
    public FontTextView archivedView;
    public ImageView unreadIcon;
    private OnConversationClickListener listener;

    public ConversationViewHolder(View v) {
      super(v);

      container = (FrameLayout) v.findViewById(R.id.conversation_container);
      avatar = (ImageView) v.findViewById(R.id.conversation_contact_media);
      contactName = (FontTextView) v.findViewById(R.id.conversation_contact_name);
      titleView = (FontTextView) v.findViewById(R.id.conversation_message_title);
      contentView = (FontTextView) v.findViewById(R.id.conversation_message_content);
      dateView = (FontTextView) v.findViewById(R.id.conversation_message_date);
      archivedView = (FontTextView) v.findViewById(R.id.conversation_message_archived);
      unreadIcon = (ImageView) v.findViewById(R.id.conversation_unread);

      v.setOnClickListener(this);
    }

    public void setListener(OnConversationClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      this.listener.onItemClick(v, this.getAdapterPosition());
    }

  }

  /**
   * Linear scan in list order that returns the first row whose id matches, or -1 if none does.
   * With ids [5, 9, 12], looking up 9 returns 1.
   */
  public int findPositionById(int id) {
    for (int i = 0; i < this.conversations.size(); ++i) {
      Conversation conversation = this.conversations.get(i);

      if (conversation.getId() == id) {
        return i;
      }
    }
    return -1;
  }
}
