/*
 * Finds the tiled background, the header band, the swipe-refresh layout and the timeline
 * RecyclerView in an inflated fragment_project tree and keeps them as final fields. Mapping runs
 * once in the constructor, which then tags the root and calls invalidateAll. Later rebinds bind no
 * values and only reset mDirtyFlags. Reads and writes of the flag are synchronized on the
 * instance.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.belbelia.android.ui.BelbeLiaSwipeRefreshLayout;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_project: the timeline over its header band and tiled background. Nothing is
 * bound, so a rebind only clears the pending state.
 */
public class FragmentProjectBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 for the children; the FrameLayout root is slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.project_background, 1);
        sViewsWithIds.put(R.id.project_header_view, 2);
        sViewsWithIds.put(R.id.project_swipe_refresh, 3);
        sViewsWithIds.put(R.id.project_recycler_view, 4);
    }

    public final View backgroundView;
    public final View headerView;
    public final RecyclerView recyclerView;
    public final BelbeLiaSwipeRefreshLayout swipeRefreshLayout;
    private final FrameLayout rootLayout;

    /**
     * Every bit is set until invalidateAll replaces it with the single flag 1L.
     */
    private long mDirtyFlags = -1L;

    public FragmentProjectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 5 is the root plus four children.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both background and header are kept as plain View, so their concrete class can change
        // without touching these casts.
        this.backgroundView = (View) bindings[1];
        this.headerView = (View) bindings[2];
        // Requires BelbeLiaSwipeRefreshLayout at this id; a plain SwipeRefreshLayout would fail
        // the cast.
        this.swipeRefreshLayout = (BelbeLiaSwipeRefreshLayout) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        // Ties this binding to the root view so it can be found from the view again.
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
            // Clearing is the whole rebind; no view is written to.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false: no variable id is handled.
        return false;
    }
}
