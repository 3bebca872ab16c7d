/*
 * Shows the project's moderated pictures as a swipeable pager of full-size images over a
 * horizontal thumbnail strip, built from two parallel URL lists so index i in each is the same
 * picture. Tapping a thumbnail moves the pager and paging moves the thumbnail selection, keeping
 * the two in step. When opened from home it shows either one given URL or all pictures, and the
 * latter is followed by a server load that rewrites Realm and refills the lists. Tapping a page
 * opens a full-screen activity that shares the URL list and sends back the last index viewed.
 */
package com.belbelia.android.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belbelia.android.activity.GalleryFullScreenActivity;
import com.belbelia.android.adapter.GalleryPagerAdapter;
import com.belbelia.android.adapter.ThumbnailAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.FragmentGalleryBinding;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.dateformat.ShareImageTask;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.model.realm.v2.Picture;
import com.belbelia.android.ui.BaseActivity;
import com.belbelia.android.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import fr.lelogisbreton.belbelia.android.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gallery fragment.
 */
public class GalleryFragment extends BaseFragment {

    /* Parent activity. */
    private BaseActivity activity;

    /* View binding. */
    private FragmentGalleryBinding binding;

    /* Layout manager. */
    private LinearLayoutManager layoutManager;

    /* Image pager adapter. */
    private GalleryPagerAdapter pagerAdapter;

    /* Thumbnail adapter. */
    private ThumbnailAdapter thumbnailAdapter;

    /* Full-sized images URLs. */
    private List<String> fullUrls = new ArrayList<>();

    /* Thumbnail images URLs. */
    private List<String> thumbnailUrls = new ArrayList<>();

    /* Is a screen refresh pending? */
    private boolean pendingRefresh = false;

    /**
     * Creates a new gallery fragment.
     * @param comeFromHome True if the gallery is displayed from the Home page.
     * @param displayMedia True if we need to display a particular image.
     * @param url          Optional media URL.
     * @return Gallery fragment.
     */
    public static GalleryFragment newInstance(boolean comeFromHome, boolean displayMedia, String url) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("come_from_home", comeFromHome);
        arguments.putBoolean("display_media", displayMedia);
        // setupViews reads the url argument only when display_media is true.
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set up views and load media.
     */
    private void setupViews() {
        // Kept as a field for the toasts, menu icon and full-screen intent used by later
        // callbacks.
        activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(binding.toolbar);
        activity.setTitle(R.string.galleryvc_title);
        activity.setupActionBar();
        setHasOptionsMenu(true);

        // These lists are never reassigned, only cleared and refilled in place, so every holder of
        // a reference to them sees the current contents. A recreated view refills them here.
        fullUrls.clear();
        thumbnailUrls.clear();
        for (Picture picture : realm.where(Picture.class)
                .equalTo("moderate", true)
                .findAll()) {
            // Both URLs come from the same file path, the full-size one through
            // buildImageUrlOrWatermark and the thumbnail through buildImageUrl, so each picture
            // adds exactly one entry to each list in the same order.
            fullUrls.add(ImageUtils.buildImageUrlOrWatermark(7, picture.getFileWebPath(), true));
            thumbnailUrls.add(ImageUtils.buildImageUrl(6, picture.getFileWebPath()));
        }

        binding.thumbnailList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.thumbnailList.setLayoutManager(layoutManager);
        // Without an item animator, selection changes redraw thumbnails with no change animation.
        binding.thumbnailList.setItemAnimator(null);

        thumbnailAdapter = new ThumbnailAdapter(activity, thumbnailUrls, new ThumbnailAdapter.OnThumbnailClickListener() {
            @Override
            public void onThumbnailClick(View v, int position) {
                // The thumbnail is marked selected directly; the pager's page listener may set the
                // same position again, which leaves it unchanged.
                binding.pager.setCurrentItem(position);
                thumbnailAdapter.setSelectedPosition(position);
            }
        });
        binding.thumbnailList.setAdapter(thumbnailAdapter);

        pagerAdapter = new GalleryPagerAdapter(activity, fullUrls, new GalleryPagerAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, int position) {
                openFullScreen(position);
            }
        });
        binding.pager.setAdapter(pagerAdapter);

        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int index) {
                // Scrolls the selected page's thumbnail into view and highlights it, so swiping
                // the pager keeps the strip in step.
                binding.thumbnailList.smoothScrollToPosition(index);
                thumbnailAdapter.setSelectedPosition(index);
            }
        });

        // Only a gallery opened from home fills itself here; otherwise the adapters show the lists
        // built above and no server load starts here.
        if (getArguments() != null && getArguments().getBoolean("come_from_home", false)) {
            if (getArguments().getBoolean("display_media")) showSingleImage(getArguments().getString("url"));
            else showAllPictures();
        }
    }

    /**
     * Load pictures.
     */
    private void loadPictures() {
        Callback<List<Picture>> callback = new Callback<List<Picture>>() {
            @Override
            public void onFailure(Call<List<Picture>> call, Throwable t) {
                // The toast needs an attached fragment; an invalid response shows nothing here.
                if (isAdded() && getActivity() != null && !isDetached()) activity.showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<List<Picture>> call, Response<List<Picture>> response) {
                if (ApiClient.isValidResponse(response, activity)) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    // The lists are refilled in place, so both adapters and the full-screen
                    // activity's shared reference see the new contents after updateViews.
                    fullUrls.clear();
                    thumbnailUrls.clear();

                    for (Picture picture : realm.where(Picture.class)
                            .equalTo("moderate", true)
                            .findAll()) {
                        fullUrls.add(ImageUtils.buildImageUrlOrWatermark(7, picture.getFileWebPath(), true));
                        thumbnailUrls.add(ImageUtils.buildImageUrl(6, picture.getFileWebPath()));
                    }
                    updateViews();
                }
            }
        };

        ApiClient.getService(getActivity(), true).getPictures(getProject().getId()).enqueue(callback);
    }

    /**
     * Update views after loading media.
     */
    private void updateViews() {
        // The thumbnail strip appears only for two or more images. A single image, as from
        // showSingleImage, hides it.
        binding.thumbnailContainer.setVisibility(thumbnailUrls.size() > 1 ? View.VISIBLE : View.GONE);

        pagerAdapter.notifyDataSetChanged();
        thumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * Open a photo in full screen.
     * @param index Index of the photo to show.
     */
    private void openFullScreen(int index) {
        Intent intent = new Intent(activity, GalleryFullScreenActivity.class);
        intent.putExtra("index", index);
        // The activity reads the URLs through a static field set to this same list object and the
        // start position through the index extra.
        GalleryFullScreenActivity.imageUrls = fullUrls;
        // Request code 100 brings the position the user last viewed back to onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gallery, container, false);

        if (getUser() == null || getProject() == null) {
            Log.e("ClientApp", "No user or project.");
            return binding.getRoot();
        }

        setHasOptionsMenu(true);
        setupViews();

        if (pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A missing index falls back to 0; the pager jumps there without smooth scrolling and the
        // strip scrolls to the matching thumbnail.
        if (requestCode == 100 && data != null) {
            int index = data.getIntExtra("index", 0);
            binding.thumbnailList.scrollToPosition(index);
            binding.pager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!activity.shouldHandleEvent(this)) return;

        // Items go on the toolbar's own menu rather than the one passed in, and clearing it first
        // keeps repeated calls from adding a second share button.
        binding.toolbar.getMenu().clear();

        MenuItem shareItem = binding.toolbar.getMenu().add(R.string.share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(ViewHelper.createIconDrawable(activity, R.string.font_share, android.R.color.white, R.dimen.home_icon_font_size));
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Shares the full-size URL of the page currently shown; with no pictures the tap
                // does nothing.
                if (fullUrls.size() > 0) {
                    new ShareImageTask(activity).execute(fullUrls.get(binding.pager.getCurrentItem()));
                }
                return true;
            }
        });
    }

    /**
     * Show all pictures and refresh them from the server.
     */
    public void showAllPictures() {
        // Local pictures show first, then loadPictures replaces them with the server's list when
        // it answers.
        binding.thumbnailList.setVisibility(View.VISIBLE);

        fullUrls.clear();
        thumbnailUrls.clear();

        for (Picture picture : realm.where(Picture.class)
                .equalTo("moderate", true)
                .findAll()) {
            fullUrls.add(ImageUtils.buildImageUrlOrWatermark(7, picture.getFileWebPath(), true));
            thumbnailUrls.add(ImageUtils.buildImageUrl(6, picture.getFileWebPath()));
        }

        updateViews();

        loadPictures();
    }

    /**
     * Return the screen name.
     * @return Screen name.
     */
    @Override
    public String getScreenName() {
        return "/gallery";
    }

    /**
     * Track the screen.
     */
    @Override
    public void sendScreenView() {
        super.sendScreenView();
        // When isAdded() is false, the toolbar setup is deferred. pendingRefresh makes onCreateView call
        // this method again after setupViews.
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }
        activity.setSupportActionBar(binding.toolbar);
        setHasOptionsMenu(true);
    }

    /**
     * Display a particular image.
     * @param url Image URL.
     */
    public void showSingleImage(String url) {
        binding.thumbnailList.setVisibility(View.GONE);

        fullUrls.clear();
        thumbnailUrls.clear();

        // Putting the same URL in both lists makes their size 1, so updateViews hides the
        // thumbnail container and the pager shows one page.
        fullUrls.add(url);
        thumbnailUrls.add(url);

        updateViews();
    }
}
