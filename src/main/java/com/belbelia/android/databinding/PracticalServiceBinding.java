/*
 * Exposes the media image and title text of a practical-service item, whose root is a
 * RatioFrameLayout held privately. The static map places the media view in slot 1 and the title in
 * slot 2, and mapBindings fills a three-slot array with the root at 0. The constructor casts each
 * slot, attaches the binding to the root and marks it dirty. From then on the only state is the
 * lock-guarded dirty flag.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class PracticalServiceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Slot 0 of the bindings array. The cast here fails if the layout's root is not this type.
     */
    private final com.belbelia.android.ui.RatioFrameLayout rootLayout;
    public final android.widget.ImageView thumbImage;
    public final com.belbelia.android.ui.FontTextView titleText;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The media view's id goes to slot 1, which the constructor reads into thumbImage.
        viewsWithIds.put(R.id.practical_service_media, 1);
        viewsWithIds.put(R.id.practical_service_title, 2);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public PracticalServiceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: root at 0, media at 1, title at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (com.belbelia.android.ui.RatioFrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumbImage = (android.widget.ImageView) bindings[1];
        this.titleText = (com.belbelia.android.ui.FontTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag under the lock before requestRebind keeps hasPendingBindings
            // consistent with the scheduled pass.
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
            // After this reset, no pending work is reported until invalidateAll runs again.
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
