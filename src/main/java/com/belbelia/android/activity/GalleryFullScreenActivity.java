package com.belbelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.belbelia.android.adapter.PhotoPagerAdapter;
import com.belbelia.android.databinding.ViewPagerBinding;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.BaseActivity;

import fr.lelogisbreton.belbelia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the static imageUrls, starting at the "index" extra. Leaving by back or by a
 * fullscreen click returns the page now shown.
 */
public class GalleryFullScreenActivity extends BaseActivity {
    private ViewPagerBinding binding;

    /*
    Private
     */

    private void setupPager() {
        // Check if the user is null
        User user = realm.where(User.class).findFirst();
        // Without a stored User no adapter is set, so the pager stays empty.
        if (user == null) {
            logDebug("Warning: user is null");
            return;
        }

        // Check if we've been passed a specific photo to display
        int currentIndex = getIntent().getIntExtra("index", 0);

        // Setup the adapter and the pager
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, imageUrls, new PhotoPagerAdapter.OnFullscreenClickListener() {
            @Override
            public void onFullscreenClick(int index) {
                // Return the index of the selected photo
                Intent intent = new Intent();
                // Returns the pager's current item, not the index passed to the click.
                intent.putExtra("index", binding.viewPager.getCurrentItem());
                setResult(RESULT_OK, intent);

                // Finish the activity
                finish();
            }
        });
        binding.viewPager.setAdapter(adapter);
        // The "index" extra defaults to 0, the first image.
        binding.viewPager.setCurrentItem(currentIndex, false);
    }

    /*
    Overrides
     */

    @Override
    public void onBackPressed() {
        // Return the index of the selected photo
        Intent intent = new Intent();
        intent.putExtra("index", binding.viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);

        // Finish the activity
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_fullscreen);

        // Setup the pager
        setupPager();
    }

    /*
    Public
     */

    public static List<String> imageUrls = new ArrayList<>();
}
