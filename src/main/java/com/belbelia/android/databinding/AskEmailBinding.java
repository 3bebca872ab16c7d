/*
 * Holds direct references to the views of an email-request screen: a background image, a title, a
 * subtitle, an email field and a send button. All of them are found in one pass over the inflated
 * tree. The static block assigns each view id a slot in the array that mapBindings fills, and the
 * constructor casts each slot into a final field. A single dirty flag then records whether a
 * rebind is pending. setVariable and onFieldChange return false for every input, so no variable or
 * observed field ever drives these views.
 */
package com.belbelia.android.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import fr.lelogisbreton.belbelia.android.R;

public class AskEmailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id in the layout to its slot in the bindings array. Slot 0 is kept for the
     * root, so the five ids take slots 1 to 5 and mapBindings is asked for an array of 6.
     */
    private static final SparseIntArray sViewsWithIds;

    public final android.widget.ImageView backgroundImage;
    public final com.belbelia.android.ui.FontEditText emailField;
    public final com.belbelia.android.ui.FontButton sendButton;
    public final com.belbelia.android.ui.FontTextView subtitleText;
    public final com.belbelia.android.ui.FontTextView titleText;
    private final android.widget.FrameLayout rootLayout;

    /**
     * Starts nonzero, so a binding that has just been built reports pending work. Zero means no
     * rebind is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        ViewDataBinding.IncludedLayouts includes = null;
        android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.ask_email_background, 1);
        viewsWithIds.put(R.id.ask_email_title, 2);
        viewsWithIds.put(R.id.ask_email_subtitle, 3);
        viewsWithIds.put(R.id.ask_email_email_field, 4);
        viewsWithIds.put(R.id.ask_email_send, 5);
        sIncludes = includes;
        sViewsWithIds = viewsWithIds;
    }

    public AskEmailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backgroundImage = (android.widget.ImageView) bindings[1];
        this.emailField = (com.belbelia.android.ui.FontEditText) bindings[4];
        this.sendButton = (com.belbelia.android.ui.FontButton) bindings[5];
        this.subtitleText = (com.belbelia.android.ui.FontTextView) bindings[3];
        this.titleText = (com.belbelia.android.ui.FontTextView) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once the tree has been mapped. setRootTag on the next line then
        // records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding dirty. requestRebind schedules a pass that ends
            // in executeBindings, which clears the flag.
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
            // Cleared under the same lock that hasPendingBindings reads, so after a pass it
            // reports false until invalidateAll marks the binding dirty again.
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
