/*
 * Binds a project card made of a CardView placed between two embedded layouts: a top part
 * (ProjectTopBinding) and a bottom strip (ProjectBottomBinding). The static block declares both as
 * includes under the root, in slots 1 and 2, and maps the card to slot 3, so mapBindings fills
 * four slots. invalidateAll, hasPendingBindings and executeBindings act on this binding's flag
 * first and then pass the call to top and bottom, in that order.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectHeaderCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    public final android.support.v7.widget.CardView cardView;
    private final ProjectBottomBinding bottomLayout;
    private final android.widget.FrameLayout rootLayout;
    private final ProjectTopBinding topLayout;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
        // Includes listed for the root (slot 0). Top becomes a nested binding in slot 1 and bottom
        // in slot 2, in the same order as the layout ids.
        includes.setIncludes(0, new String[] {"layout_project_top", "layout_project_bottom"},
            new int[] {1, 2},
            new int[] {R.layout.layout_project_top, R.layout.layout_project_bottom});
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The card's id comes after the two include slots, so it is slot 3 of 4.
        viewsWithIds.put(R.id.project_header_card_view, 3);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectHeaderCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cardView = (android.support.v7.widget.CardView) bindings[3];
        this.bottomLayout = (ProjectBottomBinding) bindings[2];
        // Links the nested bottom binding to this one so its rebind requests go through the
        // parent. topLayout is linked the same way further down.
        setContainedBinding(this.bottomLayout);

        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topLayout = (ProjectTopBinding) bindings[1];
        setContainedBinding(this.topLayout);

        setRootTag(root);
        // Called last because invalidateAll uses both nested bindings, which must already be
        // assigned.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Top and bottom are both invalidated, so one call refreshes the whole card.
        topLayout.invalidateAll();
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work is reported if this binding, the top part or the bottom strip is dirty. The
        // checks stop at the first one found.
        if (topLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The top pass runs before the bottom pass, matching the order used in invalidateAll.
        executeBindingsOn(topLayout);
        executeBindingsOn(bottomLayout);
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
