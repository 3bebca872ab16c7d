package com.belbelia.android.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.belbelia.android.databinding.LinearLayoutBinding;
import com.belbelia.android.fragment.GalleryFragment;
import com.belbelia.android.ui.BaseActivity;

import fr.lelogisbreton.belbelia.android.R;

/**
 * Hosts the GalleryFragment declared in the layout and passes it the "url" extra.
 */
public class GalleryActivity extends BaseActivity {
    private LinearLayoutBinding binding;

    /*
    Private
     */

    private void showGallery() {
        // Get the FragmentManager
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        // Pass the URL to the gallery fragment
        GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentById(R.id.fragment_gallery);
        // The fragment comes from the layout, so this has to run after setContentView in onCreate.
        // Otherwise the lookup finds nothing to pass the URL to.
        galleryFragment.showSingleImage(getIntent().getStringExtra("url"));

        // Finish the transactions
        fragmentManager.beginTransaction().show(galleryFragment).commit();
    }

    /*
    Overrides
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout and set it as the content of the activity
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery);

        // Show the gallery
        showGallery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manage the action bar buttons
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
