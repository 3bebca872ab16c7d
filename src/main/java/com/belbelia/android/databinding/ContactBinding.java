/*
 * Gives callers typed access to a contact row's round image and two text views. The constructor
 * asks the data-binding base class to walk the inflated tree once into an array, slot 0 being the
 * root and the rest following the id table, then casts each slot to its field. No variables are
 * bound, so the dirty flag only records whether a rebind is pending.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.belbelia.android.ui.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.lelogisbreton.belbelia.android.R;

public class ContactBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table for mapBindings; numbering starts at 1 because slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.contact_media, 1);
        sViewsWithIds.put(R.id.contact_name, 2);
        sViewsWithIds.put(R.id.contact_role, 3);
    }

    public final CircleImageView contactMedia;
    public final FontTextView contactName;
    public final FontTextView contactRole;
    /**
     * All bits are set until the first executeBindings, so a fresh binding reports pending work.
     */
    private long dirtyFlags = -1L;
    public final FrameLayout rootLayout;

    public ContactBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers the root plus the three mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contactMedia = (CircleImageView) bindings[1];
        this.contactName = (FontTextView) bindings[2];
        this.contactRole = (FontTextView) bindings[3];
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
