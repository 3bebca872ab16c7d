/*
 * Wraps a layout whose root is itself the view pager. No ids are mapped, so the single slot that
 * mapBindings fills is the root. Once built, the binding keeps only a dirty flag, which
 * invalidateAll sets and executeBindings clears.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.belbelia.android.ui.BelbeLiaViewPager;

/**
 * The root itself is the BelbeLiaViewPager, so the only slot holds it.
 */
public class ViewPagerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final BelbeLiaViewPager viewPager;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        // Null because there are no child views to map.
        SparseIntArray viewsWithIds = null;
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ViewPagerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 1 covers just the root in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.viewPager = (BelbeLiaViewPager) bindings[0];
        // The pager's tag is cleared after mapping, and setRootTag then records this binding on
        // the pager.
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Nonzero marks the binding dirty. requestRebind schedules the pass that clears the
            // flag.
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
            // After this reset, hasPendingBindings returns false until the next invalidateAll.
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
