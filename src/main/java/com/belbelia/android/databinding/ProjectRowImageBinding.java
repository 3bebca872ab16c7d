/*
 * Binds a project row that shows an image: a card with media image, date, title, separator and
 * description views, framed by an embedded top part and bottom strip. The static block declares
 * the two includes under the root in slots 1 and 2 and maps the six card views to slots 3 to 8, so
 * mapBindings fills nine slots. The constructor casts the views, stores the nested bindings and
 * links them to this one. invalidateAll, hasPendingBindings and executeBindings then handle this
 * binding's flag before passing the call to top and bottom.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectRowImageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    private final ProjectBottomBinding bottomLayout;
    public final android.support.v7.widget.CardView cardView;
    public final com.belbelia.android.ui.FontTextView dateText;
    public final com.belbelia.android.ui.FontTextView descriptionText;
    public final android.widget.ImageView mediaImage;
    private final android.widget.FrameLayout rootLayout;
    public final android.view.View separatorView;
    public final com.belbelia.android.ui.FontTextView titleText;
    private final ProjectTopBinding topLayout;

    private long mDirtyFlags = -1L;

    static {
        // Sized to the nine slots of the bindings array.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(9);
        // Include list for the root in slot 0. layout_project_top becomes slot 1 and
        // layout_project_bottom slot 2.
        includes.setIncludes(0, new String[] {"layout_project_top", "layout_project_bottom"},
            new int[] {1, 2}, new int[] {R.layout.layout_project_top, R.layout.layout_project_bottom});
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The card is 3, media 4, date 5, title 6, separator 7 and description 8. The constructor
        // reads these indexes back.
        viewsWithIds.put(R.id.project_row_card_view, 3);
        viewsWithIds.put(R.id.project_row_image_media, 4);
        viewsWithIds.put(R.id.project_row_image_date, 5);
        viewsWithIds.put(R.id.project_row_image_title, 6);
        viewsWithIds.put(R.id.project_row_image_separator, 7);
        viewsWithIds.put(R.id.project_row_image_description, 8);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectRowImageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // Slot 1 is topLayout and slot 2 is bottomLayout. Each is passed to setContainedBinding so
        // its rebind requests go through this row.
        this.bottomLayout = (ProjectBottomBinding) bindings[2];
        setContainedBinding(this.bottomLayout);

        this.cardView = (android.support.v7.widget.CardView) bindings[3];
        this.dateText = (com.belbelia.android.ui.FontTextView) bindings[5];
        this.descriptionText = (com.belbelia.android.ui.FontTextView) bindings[8];
        this.mediaImage = (android.widget.ImageView) bindings[4];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.separatorView = (android.view.View) bindings[7];
        this.titleText = (com.belbelia.android.ui.FontTextView) bindings[6];
        this.topLayout = (ProjectTopBinding) bindings[1];
        setContainedBinding(this.topLayout);

        setRootTag(root);
        // Runs after both nested bindings are assigned, since invalidateAll calls into them.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // A single invalidate marks this row, its top part and its bottom strip dirty.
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
        // The row is pending if its own flag or either nested binding is dirty. The order of
        // checks only affects which one short-circuits.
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
        // The nested passes run after this binding's flag is cleared: first the top, then the
        // bottom.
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
