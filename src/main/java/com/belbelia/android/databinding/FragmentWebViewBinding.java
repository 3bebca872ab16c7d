/*
 * Keeps the toolbar and the WebView of an inflated fragment_web_view tree as final fields. The
 * constructor maps both views by id, tags the root and calls invalidateAll, which schedules a
 * rebind. That rebind binds nothing and only clears mDirtyFlags. The flag is guarded by the
 * instance lock in every method.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Binding for fragment_web_view: a titled page of web content. Nothing is bound, so a rebind only
 * clears the pending state.
 */
public class FragmentWebViewBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Toolbar at slot 1, web view at slot 2; slot 0 stays for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.web_view_toolbar, 1);
        sViewsWithIds.put(R.id.web_view, 2);
    }

    public final Toolbar toolbar;
    public final WebView webView;
    private final LinearLayout rootLayout;

    /**
     * Begins with every bit set, so a fresh binding reports pending work.
     */
    private long mDirtyFlags = -1L;

    public FragmentWebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Length 3: the root plus two children. Raise it if a slot is added.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once it has been mapped.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.webView = (WebView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Queues the rebind for later; the flag set above keeps hasPendingBindings true meanwhile.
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
        // Zero observable fields were registered in the super call, so nothing is ever observed.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
