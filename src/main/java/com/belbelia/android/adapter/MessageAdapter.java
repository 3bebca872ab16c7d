/*
 * Renders a conversation in a RecyclerView, one row per Realm Message. A message whose sender id
 * equals the current user's id fills the right-hand bubble; any other message fills the left-hand
 * one, with the sender's avatar looked up as a Person record. Each bind rebuilds the bubble's
 * inner layout: an optional text bubble, then one preview per attached document id, each looked up
 * in Realm and loaded by Glide into a bubble-shaped mask. A default Realm instance is opened for
 * each bind of a valid message and closed once binding ends. The holder passes preview clicks,
 * together with the adapter position, to the DocumentClickListener set on every bind.
 */
package com.belbelia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.model.realm.v2.Message;
import com.belbelia.android.model.realm.v2.Person;
import com.belbelia.android.model.realm.v2.RealmInteger;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.FontTextView;
import com.belbelia.android.ui.ThemeColors;
import com.belbelia.android.dateformat.DateFormats;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.dateformat.ViewHelper;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

public class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private User user;
    private RealmResults<Message> messages;
    private DocumentClickListener listener;

    /**
     * Pixel size given to the nine-patch mask for each preview bitmap; read once in the
     * constructor from the same dimensions the preview layout params use.
     */
    private int previewWidth;
    private int previewHeight;

    public MessageAdapter(Context context, User user, RealmResults<Message> messages, DocumentClickListener listener) {
        super();
        this.context = context;
        this.user = user;
        this.messages = messages;
        this.listener = listener;

        // getDimension returns a float pixel value, and the int cast drops the fraction, so 120.75
        // becomes 120.
        previewWidth = (int)context.getResources().getDimension(R.dimen.message_preview_width);
        previewHeight = (int)context.getResources().getDimension(R.dimen.message_preview_height);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every row inflates the same layout, which holds both bubbles.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    public void bindMessage(final MessageViewHolder holder, int position) {
        // Holders are recycled, so the listener is set again on every bind.
        holder.setListener(listener);

        final Message message = messages.get(position);
        // A message that is no longer valid returns here, its recycled row emptied of both bubbles.
        if (!message.isValid()) {
            holder.leftBubble.setVisibility(View.GONE);
            holder.rightBubble.setVisibility(View.GONE);
            return;
        }

        // Opened only after the validity check, so the early return above leaves no instance to
        // close.
        Realm realm = Realm.getDefaultInstance();

        if (message.getSender() == user.getId()) {
            // Text and preview views are added at bind time, so a recycled row must be emptied
            // first or it would keep the previous message's children.
            holder.rightLayout.removeAllViews();

            holder.leftBubble.setVisibility(View.GONE);
            holder.rightBubble.setVisibility(View.VISIBLE);
            holder.rightDate.setText(DateFormats.formatConversationDateTime(context, message.getPostedAt()));

            // A null or empty content adds no text bubble, so a message with only attachments
            // shows just its previews.
            if (message.getContent() != null && !message.getContent().isEmpty()) {
                final FontTextView textView = new FontTextView(context);
                textView.setText(message.getContent());
                textView.setTextColor(ThemeColors.secondaryColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                Drawable bubbleRight = ContextCompat.getDrawable(context, R.drawable.bubble_right);
                int tint = ContextCompat.getColor(context, R.color.value3);
                Drawable finalBubble = ViewHelper.tintDrawable(bubbleRight, tint, false);
                textView.setBackground(finalBubble);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // END gravity pushes the sent text bubble to the trailing edge of its layout.
                lp.gravity = GravityCompat.END;
                lp.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.message_padding_bottom));
                holder.rightLayout.addView(textView, lp);
            }

            if (user != null && user.getAvatar() != null) {
                // The date's right margin depends on whether an avatar is shown, and the else
                // branch resets it to 0, because a recycled row keeps whatever margin it had last.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.rightDate.getLayoutParams();
                lp.rightMargin = (int)context.getResources().getDimension(R.dimen.message_right_date_margin_right);
                holder.rightDate.setLayoutParams(lp);

                holder.rightMedia.setVisibility(View.VISIBLE);
                // The avatar path is passed to ImageUtils.buildImageUrl with the argument 1.
                String url = ImageUtils.buildImageUrl(1, user.getAvatar().getFileWebPath());
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(holder.rightMedia);
            } else {
                holder.rightMedia.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.rightDate.getLayoutParams();
                lp.rightMargin = 0;
                holder.rightDate.setLayoutParams(lp);
            }

            // The attachment icon starts visible whenever the message lists any document ids.
            holder.rightAttachment.setVisibility(message.getDocuments().size() > 0 ? View.VISIBLE : View.GONE);
            for (RealmInteger documentId : message.getDocuments()) {
                final ImageView preview = new ImageView(context);
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                preview.setAdjustViewBounds(true);
                // Each preview starts fully transparent and fades in only after its bitmap
                // arrives, so a slot whose image has not loaded yet shows nothing.
                preview.setAlpha(0f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int)context.getResources().getDimension(R.dimen.message_preview_width),
                        (int)context.getResources().getDimension(R.dimen.message_preview_height)
                );
                lp.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.message_padding_top));
                // The preview is added before its document is looked up, so an id with no matching
                // Document still leaves an empty slot of preview size.
                holder.rightLayout.addView(preview, lp);

                final Document document = realm.where(Document.class).equalTo("id", documentId.getValue()).findFirst();
                // Without a stored Document this id gets no click listener and no image load.
                if (document == null) {
                    continue;
                }
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.dispatchDocumentClick(view, document);
                    }
                });

                // The thumbnail path is used first, with the full file path as the fallback.
                String filePath = document.getThumbWebPath() != null ? document.getThumbWebPath() : document.getFileWebPath();
                String url = ImageUtils.buildImageUrl(6, filePath);

                // Once any document resolves, the icon is hidden, so it stays visible only when
                // none of the listed ids match a stored Document.
                holder.rightAttachment.setVisibility(View.GONE);
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(preview) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                preview.setImageBitmap(
                                        ViewHelper.maskWithNinePatch(context, resource, R.drawable.bubble_right, previewWidth, previewHeight)
                                );
                                preview.animate().alpha(1f).start();
                            }
                        });
            }
        } else {
            // This branch mirrors the sender's branch using the left views, bubble_left shapes,
            // the value5 text colour and a primary-colour tint; the text bubble has no END
            // gravity, so it sits at the start edge.
            holder.leftLayout.removeAllViews();

            holder.leftBubble.setVisibility(View.VISIBLE);
            holder.rightBubble.setVisibility(View.GONE);
            holder.leftDate.setText(DateFormats.formatConversationDateTime(context, message.getPostedAt()));

            if (message.getContent() != null && !message.getContent().isEmpty()) {
                final FontTextView textView = new FontTextView(context);
                textView.setText(message.getContent());
                textView.setTextColor(ContextCompat.getColor(context, R.color.value5));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                Drawable bubbleLeft = ContextCompat.getDrawable(context, R.drawable.bubble_left);
                Drawable finalBubble = ViewHelper.tintDrawable(bubbleLeft, ThemeColors.primaryColor, false);
                textView.setBackground(finalBubble);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.message_padding_bottom));
                holder.leftLayout.addView(textView, lp);
            }

            // If no Person matches the sender id, or that person has no avatar, the avatar is
            // hidden and the date's left margin is reset to 0.
            Person person = realm.where(Person.class).equalTo("id", message.getSender()).findFirst();
            if (person != null && person.getAvatar() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftDate.getLayoutParams();
                lp.leftMargin = (int)context.getResources().getDimension(R.dimen.message_left_date_margin_left);
                holder.leftDate.setLayoutParams(lp);

                holder.leftMedia.setVisibility(View.VISIBLE);

                String url = ImageUtils.buildImageUrl(1, person.getAvatar().getFileWebPath());
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(holder.leftMedia);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.leftDate.getLayoutParams();
                lp.leftMargin = 0;
                holder.leftDate.setLayoutParams(lp);

                holder.leftMedia.setVisibility(View.GONE);
            }

            holder.leftAttachment.setVisibility(message.getDocuments().size() > 0 ? View.VISIBLE : View.GONE);
            for (RealmInteger documentId : message.getDocuments()) {
                final ImageView preview = new ImageView(context);
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                preview.setAdjustViewBounds(true);
                preview.setAlpha(0f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int)context.getResources().getDimension(R.dimen.message_preview_width),
                        (int)context.getResources().getDimension(R.dimen.message_preview_height)
                );
                lp.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.message_padding_top));
                holder.leftLayout.addView(preview, lp);

                final Document document = realm.where(Document.class).equalTo("id", documentId.getValue()).findFirst();
                if (document == null) {
                    continue;
                }
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.dispatchDocumentClick(view, document);
                    }
                });

                String filePath = document.getThumbWebPath() != null ? document.getThumbWebPath() : document.getFileWebPath();
                String url = ImageUtils.buildImageUrl(6, filePath);

                // As on the right side, the icon is hidden once any document resolves.
                holder.leftAttachment.setVisibility(View.GONE);
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(preview) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                preview.setImageBitmap(
                                        ViewHelper.maskWithNinePatch(context, resource, R.drawable.bubble_left, previewWidth, previewHeight)
                                );
                                preview.animate().alpha(1f).start();
                            }
                        });
            }
        }

        // Closed after every branch and loop, so each instance opened above is released before
        // bindMessage returns.
        realm.close();
    }

    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_message, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Holds both bubbles of one row, since the side to show is chosen on each bind, plus the
     * listener most recently set by the adapter.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout leftBubble;
        public ImageView leftAttachment;
        public ImageView leftMedia;
        public FontTextView leftDate;

        public LinearLayout rightBubble;
        public ImageView rightAttachment;
        public ImageView rightMedia;
        public FontTextView rightDate;

        public LinearLayout leftLayout;
        public LinearLayout rightLayout;

        private DocumentClickListener listener;

        public MessageViewHolder(View itemView) {
            super(itemView);
            leftBubble = (LinearLayout) itemView.findViewById(R.id.conversation_message_left);
            leftAttachment = (ImageView) itemView.findViewById(R.id.conversation_message_left_attachment);
            leftMedia = (ImageView) itemView.findViewById(R.id.conversation_message_left_media);
            leftDate = (FontTextView) itemView.findViewById(R.id.conversation_message_left_date);
            rightBubble = (LinearLayout) itemView.findViewById(R.id.conversation_message_right);
            rightAttachment = (ImageView) itemView.findViewById(R.id.conversation_message_right_attachment);
            rightMedia = (ImageView) itemView.findViewById(R.id.conversation_message_right_media);
            rightDate = (FontTextView) itemView.findViewById(R.id.conversation_message_right_date);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.conversation_message_left_layout);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.conversation_message_right_layout);

            // Row clicks go to onClick below, which does nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Row clicks do nothing; document previews have their own listeners.
        }

        /**
         * getAdapterPosition is read at click time, so it reflects moves since binding and can be
         * RecyclerView.NO_POSITION if the row is being removed.
         */
        public void dispatchDocumentClick(View view, Document document) {
            // With no listener set, the click is ignored.
            if (listener != null) {
                listener.onDocumentClick(view, getAdapterPosition(), document);
            }
        }

        public void setListener(DocumentClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the tapped preview view, the row's adapter position and the Document that preview
     * shows.
     */
    public interface DocumentClickListener {
        void onDocumentClick(View view, int position, Document document);
    }
}
