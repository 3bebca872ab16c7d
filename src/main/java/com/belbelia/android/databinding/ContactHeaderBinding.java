/*
 * Binds a contact-list header layout, exposing its root frame and single text view as fields.
 * mapBindings fills a two-slot array, with the root at 0 and the header text at 1 as set by the id
 * table, and the constructor casts both. With no bound variables, executeBindings only clears the
 * flag that invalidateAll sets.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

public class ContactHeaderBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.contact_header, 1);
    }

    public final FontTextView contactHeader;
    private long dirtyFlags = -1L;
    public final FrameLayout rootLayout;

    public ContactHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root and the one view with a mapped id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's tag is cleared here and then replaced by setRootTag below.
        this.rootLayout.setTag(null);
        this.contactHeader = (FontTextView) bindings[1];
        setRootTag(root);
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
            // Any non-zero value, including the initial -1, means a rebind is still outstanding.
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
