/*
 * Looks up the sign-in views of an inflated activity_login tree once: toolbar, logo, title, email
 * and password inputs, and the two buttons. The views are kept as final fields. The constructor
 * maps them by id, tags the root and calls invalidateAll. That call sets the single dirty flag and
 * queues a rebind. executeBindings binds no values and only clears the flag, so callers read
 * inputs and set listeners through the fields themselves.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelia.android.ui.FontButton;
import com.belbelia.android.ui.FontEditText;
import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for activity_login: the sign-in form. Nothing is bound, so a rebind only clears the
 * pending state.
 */
public class LoginBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The seven children take slots 1 to 7 in the order listed; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.login_toolbar, 1);
        sViewsWithIds.put(R.id.login_logo, 2);
        sViewsWithIds.put(R.id.login_title, 3);
        sViewsWithIds.put(R.id.login_email, 4);
        sViewsWithIds.put(R.id.login_password, 5);
        sViewsWithIds.put(R.id.login_button, 6);
        sViewsWithIds.put(R.id.login_ask_email, 7);
    }

    public final FontButton askEmailButton;
    public final FontEditText emailInput;
    public final FontButton loginButton;
    public final ImageView logoImage;
    public final FontEditText passwordInput;
    public final FontTextView titleView;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;

    /**
     * Every bit is set, so the binding is pending from creation.
     */
    private long mDirtyFlags = -1L;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 8: the root plus seven children. It must stay above the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.logoImage = (ImageView) bindings[2];
        this.titleView = (FontTextView) bindings[3];
        // Both inputs must be FontEditText in the layout, or the cast throws.
        this.emailInput = (FontEditText) bindings[4];
        this.passwordInput = (FontEditText) bindings[5];
        // The sign-in button and the ask-email button share the FontButton type, at slots 6 and 7.
        this.loginButton = (FontButton) bindings[6];
        this.askEmailButton = (FontButton) bindings[7];
        // Attaches the binding to the root so the view can lead back to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Queues executeBindings; until it runs, hasPendingBindings returns true.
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
            // Nothing is bound, so only the flag is cleared.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so changes never ask for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
