/*
 * Binds a screen layout holding an app bar and toolbar, a scrolling container with address, second
 * address, postcode, city, mobile and email edit fields, a projects title and list, and a
 * disconnect text. mapBindings fills a fourteen-slot array from the id table, and the constructor
 * casts each slot to its field. Several field names differ from their ids, so this table is the
 * reference for which view a field holds. No variables are bound, and only a dirty flag is
 * tracked.
 */
package com.belbelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belbelia.android.ui.FontEditText;
import com.belbelia.android.ui.FontTextView;

import fr.lelogisbreton.belbelia.android.R;

public class YouBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.you_app_bar, 1);
        sViewsWithIds.put(R.id.you_toolbar, 2);
        sViewsWithIds.put(R.id.you_container, 3);
        sViewsWithIds.put(R.id.you_infos_address, 4);
        // The second address has its TextInputLayout wrapper mapped separately at slot 5, with the
        // edit field itself at slot 6, so both can be reached.
        sViewsWithIds.put(R.id.you_infos_address_2_text_input, 5);
        sViewsWithIds.put(R.id.you_infos_address_2, 6);
        sViewsWithIds.put(R.id.you_infos_zip, 7);
        sViewsWithIds.put(R.id.you_infos_city, 8);
        sViewsWithIds.put(R.id.you_infos_mobile, 9);
        sViewsWithIds.put(R.id.you_infos_email, 10);
        sViewsWithIds.put(R.id.you_projects_title, 11);
        sViewsWithIds.put(R.id.you_projects_layout, 12);
        // Slot 13 becomes logoutButton; likewise the zip id feeds postCodeField, the mobile id
        // feeds cellphoneField and the container id feeds contentView.
        sViewsWithIds.put(R.id.you_disconnect, 13);
    }

    public final FontEditText addressField;
    public final FontEditText address2Field;
    public final TextInputLayout address2TextInput;
    public final AppBarLayout appBar;
    public final FontTextView logoutButton;
    public final FontEditText cityField;
    public final FontEditText emailField;
    public final FontEditText cellphoneField;
    public final ScrollView contentView;
    public final FontEditText postCodeField;
    private long dirtyFlags = -1L;
    public final LinearLayout projectsLayout;
    public final FontTextView projectsTitle;
    /**
     * The root LinearLayout stays private and is used only to clear its tag.
     */
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;

    public YouBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots: the root plus the thirteen ids above.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appBar = (AppBarLayout) bindings[1];
        this.contentView = (ScrollView) bindings[3];
        this.logoutButton = (FontTextView) bindings[13];
        this.addressField = (FontEditText) bindings[4];
        this.address2Field = (FontEditText) bindings[6];
        this.address2TextInput = (TextInputLayout) bindings[5];
        this.cityField = (FontEditText) bindings[8];
        this.emailField = (FontEditText) bindings[10];
        this.cellphoneField = (FontEditText) bindings[9];
        this.postCodeField = (FontEditText) bindings[7];
        this.projectsLayout = (LinearLayout) bindings[12];
        this.projectsTitle = (FontTextView) bindings[11];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        // Schedules the first pass; until executeBindings runs, hasPendingBindings stays true.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Reset under the same lock that invalidateAll and hasPendingBindings use.
            this.dirtyFlags = 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognized, so every call reports that it was not handled.
        return false;
    }
}
