/*
 * Exposes both halves of a chat message row, a left group and a right group, each with a media
 * image, inner layout, text, attachment and date. mapBindings places the root at slot 0, the left
 * views at 1 to 6 and the right views at 7 to 12, and the constructor casts each slot to its
 * field. The root frame is kept private, so callers reach the message through messageLeft and
 * messageRight.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelia.android.ui.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.lelogisbreton.belbelia.android.R;

public class ConversationMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.conversation_message_left, 1);
        sViewsWithIds.put(R.id.conversation_message_left_media, 2);
        sViewsWithIds.put(R.id.conversation_message_left_layout, 3);
        sViewsWithIds.put(R.id.conversation_message_left_content, 4);
        sViewsWithIds.put(R.id.conversation_message_left_attachment, 5);
        sViewsWithIds.put(R.id.conversation_message_left_date, 6);
        sViewsWithIds.put(R.id.conversation_message_right, 7);
        sViewsWithIds.put(R.id.conversation_message_right_layout, 8);
        sViewsWithIds.put(R.id.conversation_message_right_content, 9);
        sViewsWithIds.put(R.id.conversation_message_right_attachment, 10);
        // The right side lists media after the attachment, so its slot 11 is out of step with the
        // left side's media at slot 2.
        sViewsWithIds.put(R.id.conversation_message_right_media, 11);
        sViewsWithIds.put(R.id.conversation_message_right_date, 12);
    }

    public final ImageView leftAttachment;
    public final FontTextView leftContent;
    public final FontTextView leftDate;
    private long dirtyFlags = -1L;
    public final LinearLayout leftLayout;
    public final CircleImageView leftMedia;
    public final LinearLayout messageLeft;
    public final LinearLayout messageRight;
    public final ImageView rightAttachment;
    public final FontTextView rightContent;
    public final FontTextView rightDate;
    public final LinearLayout rightLayout;
    /**
     * Typed as ImageView, so the cast in the constructor accepts any ImageView at slot 11, while
     * leftMedia requires a CircleImageView at slot 2.
     */
    public final ImageView rightMedia;
    private final FrameLayout rootLayout;

    public ConversationMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root plus twelve mapped views, six per side.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.messageLeft = (LinearLayout) bindings[1];
        this.leftAttachment = (ImageView) bindings[5];
        this.leftContent = (FontTextView) bindings[4];
        this.leftDate = (FontTextView) bindings[6];
        this.leftLayout = (LinearLayout) bindings[3];
        this.leftMedia = (CircleImageView) bindings[2];
        this.messageRight = (LinearLayout) bindings[7];
        this.rightAttachment = (ImageView) bindings[10];
        this.rightContent = (FontTextView) bindings[9];
        this.rightDate = (FontTextView) bindings[12];
        this.rightLayout = (LinearLayout) bindings[8];
        this.rightMedia = (ImageView) bindings[11];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the root's tag comes before setRootTag, so the root ends up tagged with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the only work is zeroing the flag inside the lock that
            // invalidateAll also takes.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable set through the base class is accepted.
        return false;
    }
}
