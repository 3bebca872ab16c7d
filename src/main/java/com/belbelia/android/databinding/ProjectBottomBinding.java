/*
 * Binds the bottom strip of a project item: a line view inside a FrameLayout root.
 * ProjectHeaderBinding, ProjectHeaderCardBinding and the project row bindings embed this binding
 * as a nested one. Those parents call its invalidateAll and hasPendingBindings and run its pass
 * through executeBindingsOn, so its dirty flag feeds into each parent's answer.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectBottomBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final android.view.View bottomLine;
    private final android.widget.FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The only mapped view takes slot 1, so the array needs 2 slots.
        viewsWithIds.put(R.id.project_bottom_line, 1);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectBottomBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the FrameLayout root and slot 1 is the line.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.bottomLine = (android.view.View) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A parent's invalidateAll reaches this method, so marking the parent dirty also marks
            // this strip dirty.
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
            // A parent's executeBindingsOn(bottomLayout) reaches this reset, which stops the strip
            // counting as pending in the parent's hasPendingBindings.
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
