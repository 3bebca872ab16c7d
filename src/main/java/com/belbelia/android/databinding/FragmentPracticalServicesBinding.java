/*
 * Wraps an inflated fragment_practical_services tree whose root is the services ListView, with no
 * child mapped by id. Construction maps the root into slot 0, clears its tag, tags it with this
 * binding and schedules a rebind. That rebind only clears mDirtyFlags.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

/**
 * Binding for fragment_practical_services: the services list, which is the root itself. Nothing is
 * bound, so a rebind only clears the pending state.
 */
public class FragmentPracticalServicesBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Null, since only the root at slot 0 is mapped.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final ListView listView;

    /**
     * Starts pending, with every bit set.
     */
    private long mDirtyFlags = -1L;

    public FragmentPracticalServicesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The one-slot array holds the root, cast to ListView, so the layout's root must be a
        // ListView.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.listView = (ListView) bindings[0];
        // Root and list are one view, so this clears the list's tag.
        this.listView.setTag(null);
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
            // True only between an invalidateAll and the next executeBindings.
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
        // No observable field exists, so no change ever needs a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
