/*
 * Exposes the tab views, the indicator and the pager of an inflated fragment_practical tree as
 * final fields. The constructor maps them by id into an array, tags the root and calls
 * invalidateAll. invalidateAll sets the single dirty flag and schedules a rebind. executeBindings
 * evaluates nothing and only resets that flag, which hasPendingBindings reads. Every access to
 * mDirtyFlags locks the instance.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelia.android.ui.BelbeLiaPracticalViewPager;
import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_practical: the documents and services tabs above their pager. Nothing is
 * bound, so a rebind only clears the pending state.
 */
public class FragmentPracticalBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Mapped children take slots 1 to 5 in the order listed; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.practical_selected_tab, 1);
        sViewsWithIds.put(R.id.practical_documents_tab, 2);
        sViewsWithIds.put(R.id.practical_services_tab, 3);
        sViewsWithIds.put(R.id.practical_tab_indicator, 4);
        sViewsWithIds.put(R.id.practical_view_pager, 5);
    }

    public final FontTextView documentsTab;
    public final View selectedTab;
    public final FontTextView servicesTab;
    public final ImageView tabIndicator;
    public final BelbeLiaPracticalViewPager viewPager;
    private final LinearLayout rootLayout;

    /**
     * Every bit is set at first, so the binding is pending from the moment it exists.
     */
    private long mDirtyFlags = -1L;

    public FragmentPracticalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 6 holds the root and five children. It must exceed the highest slot in
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // selectedTab is kept as a plain View, so any view type works at that id.
        this.selectedTab = (View) bindings[1];
        this.documentsTab = (FontTextView) bindings[2];
        this.servicesTab = (FontTextView) bindings[3];
        this.tabIndicator = (ImageView) bindings[4];
        // The pager cast requires BelbeLiaPracticalViewPager at this id; any other class throws
        // ClassCastException.
        this.viewPager = (BelbeLiaPracticalViewPager) bindings[5];
        setRootTag(root);
        // Marks all bindings dirty and schedules the first, empty rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings instead of running it now; hasPendingBindings stays true until
        // it runs.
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
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero fields, so no field change triggers work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
