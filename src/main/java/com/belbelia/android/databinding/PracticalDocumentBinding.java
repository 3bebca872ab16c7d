/*
 * Exposes the thumbnail image and name text of a practical-document item, alongside its private
 * LinearLayout root. The static map assigns the thumbnail slot 1 and the name slot 2. mapBindings
 * fills a three-slot array with the root at 0, and the constructor casts those slots into fields.
 * A dirty flag guarded by the instance lock is set by invalidateAll, read by hasPendingBindings
 * and cleared by executeBindings.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class PracticalDocumentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot numbers here must match the indexes read in the constructor: thumb is 1, name is 2.
     */
    private static final SparseIntArray sViewsWithIds;

    private final android.widget.LinearLayout rootLayout;
    public final com.belbelia.android.ui.FontTextView nameText;
    public final android.widget.ImageView thumbImage;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.practical_document_thumb, 1);
        viewsWithIds.put(R.id.practical_document_name, 2);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public PracticalDocumentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root plus the two mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then records this binding on the
        // root.
        this.rootLayout.setTag(null);
        this.nameText = (com.belbelia.android.ui.FontTextView) bindings[2];
        this.thumbImage = (android.widget.ImageView) bindings[1];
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
            // Resetting to zero ends the pending state that started at -1 in the field
            // initializer.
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
