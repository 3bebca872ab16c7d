/*
 * Exposes the thumbnail, title and description views of a practical-tip item together with its
 * FrameLayout root. In this binding the root field is public. The static map gives the three child
 * ids slots 1 to 3, and mapBindings fills a four-slot array with the root at 0. The constructor
 * casts each slot into its field and marks the binding dirty. invalidateAll, hasPendingBindings
 * and executeBindings then share one flag under the instance lock.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.lelogisbreton.belbelia.android.R;

public class PracticalTipBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final com.belbelia.android.ui.FontTextView descriptionText;
    /**
     * Public here, so callers can reach the root directly. It still comes from slot 0 of the
     * mapped array.
     */
    public final FrameLayout rootLayout;
    public final ImageView thumbImage;
    public final com.belbelia.android.ui.FontTextView titleText;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // Thumb maps to 1, title to 2 and description to 3. The constructor reads the same
        // indexes.
        viewsWithIds.put(R.id.practical_tip_thumb, 1);
        viewsWithIds.put(R.id.practical_tip_title, 2);
        viewsWithIds.put(R.id.practical_tip_description, 3);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public PracticalTipBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus three mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's tag is cleared before the other fields are assigned. setRootTag later
        // attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.descriptionText = (com.belbelia.android.ui.FontTextView) bindings[3];
        this.thumbImage = (ImageView) bindings[1];
        this.titleText = (com.belbelia.android.ui.FontTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
            // Cleared under the lock, so a concurrent invalidateAll cannot be lost between the
            // read and the reset.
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
