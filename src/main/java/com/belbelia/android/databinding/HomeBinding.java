/*
 * Holds the tab ViewPager and the AHBottomNavigation bar of an inflated activity_home tree as
 * final fields. The constructor maps them by id, tags the root and calls invalidateAll, which sets
 * the dirty flag and queues a rebind. executeBindings evaluates nothing and only resets the flag.
 * The lock on the instance guards the flag in every method.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.ui.CustomViewPager;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for activity_home: the tab pages above the bottom navigation bar. Nothing is bound, so a
 * rebind only clears the pending state.
 */
public class HomeBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Pager at slot 1, bottom bar at slot 2; the LinearLayout root is slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.home_view_pager, 1);
        sViewsWithIds.put(R.id.home_bottom_navigation, 2);
    }

    public final AHBottomNavigation bottomNavigation;
    public final CustomViewPager viewPager;
    private final LinearLayout rootLayout;

    /**
     * All bits set until the constructor's invalidateAll sets it to 1L.
     */
    private long mDirtyFlags = -1L;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 3: the root and two children.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both casts need these exact classes at the ids; CustomViewPager cannot be swapped for a
        // plain ViewPager without changing this field.
        this.viewPager = (CustomViewPager) bindings[1];
        this.bottomNavigation = (AHBottomNavigation) bindings[2];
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expression is bound, so this reset is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so false: no rebind is needed.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused.
        return false;
    }
}
