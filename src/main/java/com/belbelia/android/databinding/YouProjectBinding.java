/*
 * Binds a project entry in a list: a FrameLayout container holding a name text and a selection
 * indicator. Besides the usual mapping (two ids in slots 1 and 2, the container in slot 0, a
 * three-slot array), it offers static inflate methods. These build the layout_you_project layout
 * through DataBindingUtil and return it already typed as this binding. The dirty flag follows the
 * same cycle as the other bindings: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.lelogisbreton.belbelia.android.R;

public class YouProjectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final FrameLayout container;
    public final com.belbelia.android.ui.FontTextView nameText;
    public final com.belbelia.android.ui.FontEditText selectedIndicator;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The name maps to slot 1 and the selected indicator to slot 2. The constructor reads the
        // same slots.
        viewsWithIds.put(R.id.project_name, 1);
        viewsWithIds.put(R.id.project_selected, 2);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public YouProjectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the container plus the two mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[0];
        // The container's tag is cleared after mapping. setRootTag then attaches this binding to
        // the root.
        this.container.setTag(null);
        this.nameText = (com.belbelia.android.ui.FontTextView) bindings[1];
        this.selectedIndicator = (com.belbelia.android.ui.FontEditText) bindings[2];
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
            // Cleared under the lock, so an invalidateAll that races with this pass is either seen
            // now or kept for the next one.
            mDirtyFlags = 0;
        }
    }
    /**
     * Convenience overload that passes DataBindingUtil's default component to the overload below.
     * attachToRoot decides whether the new view is added to root.
     */
    public static YouProjectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static YouProjectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding. The cast assumes that
        // binding is a YouProjectBinding, and it throws if it is not.
        return (YouProjectBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_you_project, root, attachToRoot, bindingComponent);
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
