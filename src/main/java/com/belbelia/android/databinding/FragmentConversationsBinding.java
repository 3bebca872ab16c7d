/*
 * Finds the toolbar, the swipe-refresh layout, both lists and the overlay in an inflated
 * fragment_conversations tree and exposes them as final fields. The constructor maps the tree
 * once, tags the root with this binding and marks it dirty. requestRebind then leads to
 * executeBindings, which only resets mDirtyFlags. Every read and write of mDirtyFlags is
 * synchronized on the instance, because invalidateAll can be called from any thread while the
 * rebind runs later.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_conversations: the conversation list and the contact panel over its
 * overlay. Nothing is bound, so a rebind only clears the pending state.
 */
public class FragmentConversationsBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the array that mapBindings fills. Slot 0 is always the root,
     * so the mapped ids take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.conversations_toolbar, 1);
        sViewsWithIds.put(R.id.conversations_swipe_refresh, 2);
        sViewsWithIds.put(R.id.conversations_list, 3);
        sViewsWithIds.put(R.id.conversations_overlay, 4);
        sViewsWithIds.put(R.id.conversations_contact_list, 5);
    }

    public final RecyclerView contactList;
    public final RecyclerView conversationList;
    public final View overlay;
    public final SwipeRefreshLayout swipeRefresh;
    public final Toolbar toolbar;
    private final FrameLayout rootLayout;

    /**
     * Starts with every bit set so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 1L. Zero means nothing is left to bind.
     */
    private long mDirtyFlags = -1L;

    public FragmentConversationsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 is the array length: the root plus five mapped views. It must stay above the largest
        // slot in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Mapping is done, so the tag the root carried is cleared and the view's tag stays free
        // for other uses.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[2];
        this.conversationList = (RecyclerView) bindings[3];
        this.overlay = (View) bindings[4];
        this.contactList = (RecyclerView) bindings[5];
        // Attaches this binding to the root view, so the binding can be found again from the view.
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
        // The super call registers zero observable fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted; false tells the caller the value was ignored.
        return false;
    }
}
