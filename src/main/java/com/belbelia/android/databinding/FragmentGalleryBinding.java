/*
 * Looks up the toolbar, the picture pager, the thumbnail container and the thumbnail list once in
 * an inflated fragment_gallery tree and keeps them as final fields. Construction maps the tree,
 * tags the root and calls invalidateAll. That call sets the single dirty flag and schedules a
 * rebind. executeBindings has no expressions to evaluate, so it only clears the flag that
 * hasPendingBindings reports.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_gallery: the picture pager and its thumbnail strip. Nothing is bound, so a
 * rebind only clears the pending state.
 */
public class FragmentGalleryBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 for the mapped views; slot 0 is reserved for the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.gallery_toolbar, 1);
        sViewsWithIds.put(R.id.gallery_pager, 2);
        sViewsWithIds.put(R.id.gallery_thumbnails_container, 3);
        sViewsWithIds.put(R.id.gallery_thumbnail_list, 4);
    }

    public final ViewPager pager;
    public final FrameLayout thumbnailContainer;
    public final RecyclerView thumbnailList;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentGalleryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The length 5 covers the root and four children. Each cast below fails with
        // ClassCastException if the layout's view at that id is of another type.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag now that mapping no longer needs it.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.pager = (ViewPager) bindings[2];
        this.thumbnailContainer = (FrameLayout) bindings[3];
        this.thumbnailList = (RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock before requestRebind, so a concurrent executeBindings
            // either sees the new flag or runs after it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero from construction until the first executeBindings, and again after each
            // invalidateAll.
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
        // No observable field was registered (zero in the super call), so there is nothing to
        // react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
