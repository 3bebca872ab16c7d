/*
 * Holds the image and the two FontTextView texts of an inflated fragment_onboarding_page tree as
 * final fields. The constructor maps the views by id, tags the root and marks the binding dirty.
 * The rebind this schedules only clears mDirtyFlags, since no expression or variable is bound.
 * Callers fill the views themselves through the public fields.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_onboarding_page: one onboarding page: its animation and texts. Nothing is
 * bound, so a rebind only clears the pending state.
 */
public class FragmentOnboardingPageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Three children at slots 1 to 3. The LinearLayout root always sits at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.onboarding_page_image, 1);
        sViewsWithIds.put(R.id.onboarding_page_title, 2);
        sViewsWithIds.put(R.id.onboarding_page_subtitle, 3);
    }

    public final ImageView imageView;
    public final FontTextView subtitleText;
    public final FontTextView titleText;
    private final LinearLayout rootLayout;

    /**
     * All bits set until invalidateAll in the constructor replaces them with 1L.
     */
    private long mDirtyFlags = -1L;

    public FragmentOnboardingPageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array length 4: the root plus three children. Raise it together with any new slot.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        // Both texts are cast to FontTextView, so the layout must use that class for these ids.
        this.titleText = (FontTextView) bindings[2];
        this.subtitleText = (FontTextView) bindings[3];
        // Attaches the binding to the root so it can be recovered from the view later.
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
            // Nothing is bound, so clearing the flag is the whole rebind; hasPendingBindings then
            // returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused with false.
        return false;
    }
}
