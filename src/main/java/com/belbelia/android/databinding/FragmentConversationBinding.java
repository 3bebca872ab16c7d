/*
 * Binds fragment_new_conversation and exposes its toolbar, message input, bottom container and
 * send button as public fields, each found once in the constructor. One dirty flag under the
 * instance lock tracks a pending rebind: invalidateAll sets it and executeBindings clears it.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belbelia.android.ui.FontButton;
import com.belbelia.android.ui.FontEditText;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_new_conversation: the new conversation form. Nothing is bound, so a rebind
 * only clears the pending state.
 */
public class FragmentConversationBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for the
     * root, so the ids take slots 1 to 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.new_conversation_toolbar, 1);
        sViewsWithIds.put(R.id.new_conversation_message, 2);
        sViewsWithIds.put(R.id.new_conversation_bottom_container, 3);
        sViewsWithIds.put(R.id.new_conversation_send, 4);
    }

    public final FrameLayout bottomContainer;
    public final FontEditText messageInput;
    public final FontButton sendButton;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentConversationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots are the root plus the four ids above. Adding an id needs a larger count here
        // and a new index in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, so the only tag it keeps is the binding tag that
        // setRootTag sets next.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.messageInput = (FontEditText) bindings[2];
        this.bottomContainer = (FrameLayout) bindings[3];
        this.sendButton = (FontButton) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused with false.
        return false;
    }
}
