/*
 * Holds typed references to the views of one conversation list row: contact image, unread marker,
 * name, date, title, archived label and content preview. The constructor has mapBindings walk the
 * inflated tree into an eight-slot array and casts each slot. The assignments do not follow slot
 * order, so the slot index, not the line position, ties a field to its id. Rebinding only toggles
 * a dirty flag because nothing is data-bound.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbelia.android.ui.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.lelogisbreton.belbelia.android.R;

public class ConversationItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers here must match the indexes the constructor reads: the unread marker is 2
        // while the name is 3, so reordering this table without updating the casts would hand an
        // ImageView to a text field or the reverse.
        sViewsWithIds.put(R.id.conversation_contact_media, 1);
        sViewsWithIds.put(R.id.conversation_unread, 2);
        sViewsWithIds.put(R.id.conversation_contact_name, 3);
        sViewsWithIds.put(R.id.conversation_message_date, 4);
        sViewsWithIds.put(R.id.conversation_message_title, 5);
        sViewsWithIds.put(R.id.conversation_message_archived, 6);
        sViewsWithIds.put(R.id.conversation_message_content, 7);
    }

    public final CircleImageView contactMedia;
    public final FontTextView contactName;
    private long dirtyFlags = -1L;
    public final FontTextView messageArchived;
    public final FontTextView messageContent;
    public final FontTextView messageDate;
    public final FontTextView messageTitle;
    public final FrameLayout rootLayout;
    public final ImageView unreadIndicator;

    public ConversationItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0 plus the seven mapped ids.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.contactMedia = (CircleImageView) bindings[1];
        this.contactName = (FontTextView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageArchived = (FontTextView) bindings[6];
        this.messageContent = (FontTextView) bindings[7];
        this.messageDate = (FontTextView) bindings[4];
        this.messageTitle = (FontTextView) bindings[5];
        this.unreadIndicator = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        // Marks the binding dirty first, then asks the base class to schedule executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
