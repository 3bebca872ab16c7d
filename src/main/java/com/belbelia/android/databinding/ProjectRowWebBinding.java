/*
 * Binds a project row that shows web content: a card with date, title, disclosure and description
 * texts and a WebView, framed by an embedded top part and bottom strip. The static block declares
 * the two includes under the root in slots 1 and 2 and maps the card views to slots 3 to 8, so
 * mapBindings fills nine slots. The constructor stores each slot in its field and links the nested
 * bindings to this row. invalidateAll, hasPendingBindings and executeBindings handle this
 * binding's flag before the top and bottom bindings, in that order.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectRowWebBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    private final ProjectBottomBinding bottomLayout;
    public final android.support.v7.widget.CardView cardView;
    public final com.belbelia.android.ui.FontTextView dateText;
    public final com.belbelia.android.ui.FontTextView descriptionText;
    public final com.belbelia.android.ui.FontTextView disclosureText;
    private final android.widget.FrameLayout rootLayout;
    public final com.belbelia.android.ui.FontTextView titleText;
    private final ProjectTopBinding topLayout;
    public final android.webkit.WebView webView;

    private long mDirtyFlags = -1L;

    static {
        // One entry per slot of the nine-slot bindings array.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(9);
        // Include list for the root in slot 0. The top layout goes to slot 1 and the bottom layout
        // to slot 2.
        includes.setIncludes(0, new String[] {"layout_project_top", "layout_project_bottom"},
            new int[] {1, 2}, new int[] {R.layout.layout_project_top, R.layout.layout_project_bottom});
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The card is 3, date 4, title 5, disclosure 6, description 7 and web view 8. The
        // constructor reads these indexes back.
        viewsWithIds.put(R.id.project_row_card_view, 3);
        viewsWithIds.put(R.id.project_row_date, 4);
        viewsWithIds.put(R.id.project_row_title, 5);
        viewsWithIds.put(R.id.project_row_disclosure, 6);
        viewsWithIds.put(R.id.project_row_description, 7);
        viewsWithIds.put(R.id.project_row_web_view, 8);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectRowWebBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bottomLayout = (ProjectBottomBinding) bindings[2];
        // Links the nested bottom binding so its rebind requests go through this row. The top
        // binding is linked the same way below.
        setContainedBinding(this.bottomLayout);

        this.cardView = (android.support.v7.widget.CardView) bindings[3];
        this.dateText = (com.belbelia.android.ui.FontTextView) bindings[4];
        this.descriptionText = (com.belbelia.android.ui.FontTextView) bindings[7];
        this.disclosureText = (com.belbelia.android.ui.FontTextView) bindings[6];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (com.belbelia.android.ui.FontTextView) bindings[5];
        this.topLayout = (ProjectTopBinding) bindings[1];
        setContainedBinding(this.topLayout);

        this.webView = (android.webkit.WebView) bindings[8];
        setRootTag(root);
        // Kept after every assignment, because invalidateAll dereferences topLayout and
        // bottomLayout.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // A full invalidate marks this row and both embedded parts dirty.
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
        // The row counts as pending if its own flag or either nested binding is dirty.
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
        // The nested passes run inside this row's pass: first the top, then the bottom.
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
