/*
 * Gives typed access to the views of a conversation screen: a toolbar, a message list, and a
 * compose row with an attachment button, a text field and a send button. The static block ties
 * each view id to a slot, mapBindings fills those slots from the root view, and the constructor
 * casts them into final fields before marking the binding dirty. The only state is the dirty flag.
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each under the
 * instance lock.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import fr.lelogisbreton.belbelia.android.R;

public class ConversationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Six ids take slots 1 to 6 after the root in slot 0, which is why the array size passed to
     * mapBindings is 7. Adding a view means adding an id here and raising that size.
     */
    private static final SparseIntArray sViewsWithIds;

    public final com.belbelia.android.ui.FontButton addAttachmentButton;
    public final LinearLayout messageLayout;
    public final com.belbelia.android.ui.FontEditText newMessageField;
    public final android.support.v7.widget.RecyclerView recyclerView;
    private final LinearLayout rootLayout;
    public final com.belbelia.android.ui.FontButton sendButton;
    public final Toolbar toolbar;

    /**
     * Nonzero from construction, so hasPendingBindings is true until the first executeBindings
     * runs.
     */
    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.conversation_toolbar, 1);
        viewsWithIds.put(R.id.conversation_recycler_view, 2);
        viewsWithIds.put(R.id.conversation_message_layout, 3);
        viewsWithIds.put(R.id.conversation_add_attachment, 4);
        viewsWithIds.put(R.id.conversation_new_message, 5);
        viewsWithIds.put(R.id.conversation_send, 6);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ConversationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.addAttachmentButton = (com.belbelia.android.ui.FontButton) bindings[4];
        this.messageLayout = (LinearLayout) bindings[3];
        this.newMessageField = (com.belbelia.android.ui.FontEditText) bindings[5];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root LinearLayout sits in slot 0 and is kept private. Its tag is cleared after
        // mapping, and setRootTag then attaches this binding to it.
        this.rootLayout.setTag(null);
        this.sendButton = (com.belbelia.android.ui.FontButton) bindings[6];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty before requestRebind, so the scheduled pass and any
            // hasPendingBindings call in between both see pending work.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flag in one synchronized block means an invalidateAll from
            // another thread is either seen by this pass or left for the next one.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
