/*
 * Gives a gallery grid cell typed references to its thumbnail image and the overlay image that
 * marks selection. mapBindings fills a three-slot array, root first, then the two mapped ids, and
 * the constructor casts them into fields. Nothing is data-bound, so executeBindings just clears
 * the dirty flag that invalidateAll sets and requestRebind acts on.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fr.lelogisbreton.belbelia.android.R;

public class GalleryItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.gallery_thumbnail, 1);
        // Slot 2 is the selection overlay, and thumbnailSelected reads exactly this index.
        sViewsWithIds.put(R.id.gallery_thumbnail_selected, 2);
    }

    private long dirtyFlags = -1L;
    public final FrameLayout rootLayout;
    public final ImageView thumbnail;
    public final ImageView thumbnailSelected;

    public GalleryItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: root, thumbnail and selection overlay.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.thumbnail = (ImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumbnailSelected = (ImageView) bindings[2];
        setRootTag(root);
        // Called last, after every field is assigned, so the first scheduled rebind sees a fully
        // built binding.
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is zero only after executeBindings has run.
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
        return false;
    }
}
