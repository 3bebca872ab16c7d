/*
 * Binds a project header: a card holding a header layout with a GIF loader, a logo, a loading
 * circle, days-left and name texts and a header image. Beneath these sits an embedded bottom strip
 * handled by its own ProjectBottomBinding. The static block declares that strip as an include
 * under the root, in slot 1, and assigns the eight direct views slots 2 to 9. mapBindings
 * therefore fills a ten-slot array. invalidateAll, hasPendingBindings and executeBindings each act
 * on this binding's flag and then pass the call to the nested strip, so the two stay in step.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    private final ProjectBottomBinding bottomLayout;
    public final android.support.v7.widget.CardView cardView;
    public final com.belbelia.android.ui.FontTextView daysLeftText;
    public final android.widget.ImageView headerImage;
    public final android.widget.FrameLayout headerLayout;
    public final com.belbelia.android.ui.LoadingCircleView loader;
    public final pl.droidsonroids.gif.GifImageView loaderGif;
    public final android.widget.ImageView loaderLogo;
    public final com.belbelia.android.ui.FontTextView nameText;
    public final android.widget.FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        // The include table is sized like the bindings array (10), one entry per slot.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(10);
        // Includes listed for the view in slot 0 (the root). The layout_project_bottom include
        // becomes a nested binding stored in slot 1.
        includes.setIncludes(0, new String[] {"layout_project_bottom"},
            new int[] {1}, new int[] {R.layout.layout_project_bottom});
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // The card is slot 2, the header layout 3, the GIF loader 4, the logo 5, the loader 6,
        // days-left 7, the image 8 and the name 9. The constructor reads these same indexes.
        viewsWithIds.put(R.id.project_header_card_view, 2);
        viewsWithIds.put(R.id.project_header_layout, 3);
        viewsWithIds.put(R.id.project_header_loader_gif, 4);
        viewsWithIds.put(R.id.project_header_loader_logo, 5);
        viewsWithIds.put(R.id.project_header_loader, 6);
        viewsWithIds.put(R.id.project_header_days_left, 7);
        viewsWithIds.put(R.id.project_header_image, 8);
        viewsWithIds.put(R.id.project_header_name, 9);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // Slot 1 holds a ProjectBottomBinding instead of a view because of the include declared
        // above. setContainedBinding links it to this binding so its rebind requests go through
        // the parent.
        this.bottomLayout = (ProjectBottomBinding) bindings[1];
        setContainedBinding(this.bottomLayout);

        this.cardView = (android.support.v7.widget.CardView) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.daysLeftText = (com.belbelia.android.ui.FontTextView) bindings[7];
        this.headerImage = (android.widget.ImageView) bindings[8];
        this.headerLayout = (android.widget.FrameLayout) bindings[3];
        this.loader = (com.belbelia.android.ui.LoadingCircleView) bindings[6];
        this.loaderGif = (pl.droidsonroids.gif.GifImageView) bindings[4];
        this.loaderLogo = (android.widget.ImageView) bindings[5];
        this.nameText = (com.belbelia.android.ui.FontTextView) bindings[9];
        setRootTag(root);
        // Runs after every field is assigned, because invalidateAll dereferences bottomLayout and
        // would fail if it were still null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The nested strip is invalidated too, so a full invalidate refreshes the embedded layout
        // along with this one.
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
        // Pending work in the nested strip counts as pending here, even when this binding's own
        // flag is zero.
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
        // Runs the nested strip's pass inside this pass, so a single rebind of the header also
        // settles its bottom strip.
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
