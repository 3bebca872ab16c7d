/*
 * Binds the top part of a project item: a line, a circle image and an icon text inside a
 * FrameLayout root. ProjectHeaderCardBinding and the project row bindings embed it as a nested
 * binding. They call its invalidateAll and hasPendingBindings and run its pass through
 * executeBindingsOn, so its dirty flag feeds into each parent's answer.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class ProjectTopBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final android.widget.ImageView circleImage;
    private final android.widget.FrameLayout rootLayout;
    public final com.belbelia.android.ui.FontTextView iconText;
    public final android.view.View lineView;

    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        // Line maps to 1, circle to 2 and icon to 3. The constructor reads lineView, circleImage
        // and iconText from the same slots.
        viewsWithIds.put(R.id.project_top_line, 1);
        viewsWithIds.put(R.id.project_top_circle, 2);
        viewsWithIds.put(R.id.project_top_icon, 3);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public ProjectTopBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus the three mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared after mapping. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        this.circleImage = (android.widget.ImageView) bindings[2];
        this.iconText = (com.belbelia.android.ui.FontTextView) bindings[3];
        this.lineView = (android.view.View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Parents call this from their own invalidateAll, so the top part is refreshed along
            // with its parent.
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
            // Reached through a parent's executeBindingsOn(topLayout). After it, the parent's
            // hasPendingBindings no longer counts this part as pending.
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
