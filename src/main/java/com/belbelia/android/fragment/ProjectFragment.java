/*
 * Shows the current project's publications as a parallax list that refreshes whenever the local
 * Realm data changes. onCreateView builds a live Realm query sorted by newsDate, newest first,
 * then the adapter, the background and the pull-to-refresh handlers, in that order. onViewCreated
 * then calls loadPublications. It skips the network when ApiClient.needsUpdate says no. Otherwise
 * it fetches the timeline and writes it to Realm, and the change listener redraws the list. While
 * the fragment is resumed, the broadcast "com.belbelia.android.UPDATE_PROJECT" starts the same
 * load again. The static loadingPublications flag is shared by all instances and is true while a
 * load is in progress.
 */
package com.belbelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belbelia.android.adapter.ProjectAdapter;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.FragmentProjectBinding;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.model.realm.v2.Image;
import com.belbelia.android.model.realm.v2.Publication;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.BelbeLiaSwipeRefreshLayout;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectFragment extends com.belbelia.android.ui.BaseFragment {

    /**
     * Set to true at the start of loadPublications and back to false in onLoadFinished. If the
     * request fails after the fragment is detached, onLoadFinished is never called, so the flag
     * stays true.
     */
    public static boolean loadingPublications = false;

    /**
     * Live results that both the adapter and the change listener read. They are created in
     * initPublications, which must run before setupRecyclerView.
     */
    private RealmResults<Publication> publications;

    private FragmentProjectBinding binding;
    private HomeActivity homeActivity;

    /**
     * Accumulates across scroll events and is never reset. For example, scrolling 100 px down
     * moves the background up by a further 30 px.
     */
    private float translationOffset = 0f;

    private ProjectAdapter publicationAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Set when sendScreenView is called before the fragment is added. onCreateView then replays
     * that call once the views exist.
     */
    private boolean pendingRefresh = false;

    public static ProjectFragment newInstance() {
        ProjectFragment fragment = new ProjectFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**************************************************************
     * Lifecycle
     ***************************************************************/

    private void initPublications() {
        // Assigned here because setupRecyclerView, the callbacks and onItemClicked all call
        // homeActivity.
        homeActivity = (HomeActivity) getActivity();

        // Create realm query to get all publications
        publications = realm.where(Publication.class)
                .findAllSorted("newsDate", Sort.DESCENDING);

        // Refresh the list on realm changes
        publications.addChangeListener(new RealmChangeListener<RealmResults<Publication>>() {
            @Override
            public void onChange(RealmResults<Publication> element) {
                // Relies on publicationAdapter, which setupRecyclerView creates right after
                // initPublications in onCreateView.
                publicationAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupRecyclerView() {

        // Puts the tiled drawable on backgroundView before the code below gives that view its
        // height.
        loadBackgroundImage();

        binding.recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(homeActivity);
        binding.recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the live results, so changes written to Realm show up without
        // building a new adapter. Row clicks go to onItemClicked with adapter positions.
        publicationAdapter = new ProjectAdapter(homeActivity, getUser(), getProject(), publications, new ProjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemClicked(position);
            }
        });
        binding.recyclerView.setAdapter(publicationAdapter);
        binding.recyclerView.setItemAnimator(null);

        // Resize background
        DisplayMetrics metrics = new DisplayMetrics();
        homeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The background is at least two screens tall, and one screen taller per publication. With
        // 5 publications on a 1920 px display it is 9600 px. With 0 or 1 publication it is 3840
        // px. The height is computed only once here, so publications added later do not change it.
        int publicationsCount = publications.size() >= 2 ? publications.size() : 2;
        int height = publicationsCount * metrics.heightPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        binding.backgroundView.setLayoutParams(layoutParams);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offset the background position to get parallax effect
                translationOffset -= (dy*0.3f);
                binding.backgroundView.setTranslationY(translationOffset);
            }
        });

        // Set pull to refresh listener
        binding.swipeRefreshLayout.setEnabled(true);
        binding.swipeRefreshLayout.setOnSwipeListener(new BelbeLiaSwipeRefreshLayout.SwipeProgressListener() {
            @Override
            public void onPull(float progress) {
                // The header follows the finger. With progress 0.5 and a drag distance of 200, the
                // header shifts down by 100 px, the adapter header gets 100 px of padding, and its
                // alpha is 0.5.
                float dragDistance = binding.swipeRefreshLayout.getDragDistance();

                publicationAdapter.setHeaderAlpha(1f-progress);
                publicationAdapter.setHeaderPadding((int)(progress * dragDistance));

                binding.headerView.setTranslationY(progress * dragDistance);
            }

            @Override
            public void onRelease(float progress) {
                float dragDistance = binding.swipeRefreshLayout.getDragDistance();
                // Keeps the current offset and animates the header back to 0. The duration in
                // milliseconds equals the distance in pixels, so 100 px takes 100 ms.
                publicationAdapter.setHeaderOffset((int)(progress * dragDistance));
                publicationAdapter.hideHeader();
                binding.headerView.animate().translationY(0f).setDuration((int)(progress * dragDistance)).start();
            }

            @Override
            public void onCancel(float progress) {
                float dragDistance = binding.swipeRefreshLayout.getDragDistance();
                // Unlike onRelease, which hides the adapter header, a cancelled pull fades it back
                // in from its current alpha.
                publicationAdapter.fadeInHeaderFrom(1f-progress);
                publicationAdapter.setHeaderOffset((int)(progress * dragDistance));
                binding.headerView.animate().translationY(0f).setDuration((int)(progress * dragDistance)).start();
            }
        });
    }

    private void setupBackground() {
        binding.headerView.setBackgroundColor(ThemeColors.tertiaryColor);
    }

    private void loadPublications() {
        // The flag is set before the needsUpdate check, so a skipped load also passes through
        // onLoadFinished, which clears the flag and refreshes the header.
        ProjectFragment.loadingPublications = true;

        // "sp_project_events" is the update marker for this data. YouFragment.switchProject
        // removes it when the project changes.
        if (!ApiClient.needsUpdate(preferences, "sp_project_events")) {
            onLoadFinished();
            return;
        }

        Callback<List<Publication>> callback = new Callback<List<Publication>>() {
            @Override
            public void onFailure(Call<List<Publication>> call, Throwable error) {

                // The fragment may have been detached while the request was running. getString and
                // homeActivity are only used while it is still attached.
                if (!isAdded() || getActivity() == null || isDetached())
                    return;

                onLoadFinished();
                homeActivity.showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<List<Publication>> call, Response<List<Publication>> response) {
                // Ignore response if the api request is not successful, only stopping the loader
                if (!ApiClient.isValidResponse(response, homeActivity)) {
                    onLoadFinished();
                    return;
                }

                // The marker is written only after a valid response, so a failed or rejected
                // request is tried again on the next load.
                ApiClient.markUpdated(preferences, "sp_project_events");

                // Store the publications in the database
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(response.body());
                realm.commitTransaction();

                onLoadFinished();
                // Runs after the data is stored, so a pending event id can be found among the new
                // rows.
                onDataReady();
            }
        };

        // Requests the timeline of the project returned by getProject().
        Call<List<Publication>> call = ApiClient.getService(getActivity(), true).getTimeline(getProject().getId());
        call.enqueue(callback);
    }

    private void onLoadFinished() {

        ProjectFragment.loadingPublications = false;

        // Stop showing the loading indicator
        publicationAdapter.refreshHeader();
    }

    private void loadBackgroundImage() {
        // Load the background image
        String name = getString(R.string.backgroundImage);
        // Looks up the drawable by the name stored in a string resource. getIdentifier returns 0
        // when no such drawable exists, and the background is then left as it is.
        int resourceId = getResources().getIdentifier(name, "drawable", homeActivity.getPackageName());
        if (resourceId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            // Repeating the tile on both axes lets a small bitmap fill the background view, which
            // is several screens tall.
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            binding.backgroundView.setBackground(background);
        }
    }

    private void onItemClicked(int position) {

        // Position 0 does nothing and position 1 opens the gallery. From position 2 on, rows map
        // to publications shifted by two, so position 4 opens publications.get(2).
        if (position == 1) {
            // Open the gallery
            homeActivity.showDefaultGallery();
        }
        else if (position > 1) {
            Publication publication = publications.get(position - 2);

            // Only publications that have media react to a click, and only their first media item
            // is shown.
            if (publication.getMedias().size() > 0) {

                // Display the picture in full size
                Image image = publication.getMedias().first();
                String imageURL = ImageUtils.buildImageUrlOrWatermark(7, image.getFileWebPath(), true);

                homeActivity.showGalleryImage(imageURL);
            }
        }
    }

    /**************************************************************
     * Fragment
     ***************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation comes before the check, so an empty layout is still returned when there is no
        // user or project.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_project, container, false);

        if (getUser() == null || getProject() == null) {
            Log.e("BelbeLia", "No user or project...");
            return binding.getRoot();
        }

        // Order matters: initPublications sets homeActivity and publications, and
        // setupRecyclerView passes both to the adapter.
        initPublications();
        setupRecyclerView();
        setupBackground();

        if (pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a user or project the view stays empty and nothing is loaded.
        if (getUser() != null && getProject() != null) {
            // loadPublications calls publicationAdapter, which exists only if onCreateView got
            // past its user and project check.
            loadPublications();
        }
    }

    @Override
    public void onUserChanged(User user) {
        super.onUserChanged(user);

        // Redraws every row after the user changes.
        publicationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewReady() {
        // Without a user or project there is no list to go back to.
        if (getUser() == null || getProject() == null) {
            return;
        }
        // Brings the list back to the top and hides the pull-to-refresh header.
        binding.recyclerView.smoothScrollToPosition(0);
        publicationAdapter.hideHeader();
    }

    @Override
    public void onDataReady() {
        // Open the publication whose id is pending, if any
        int position = -1;
        try {
            // Integer.valueOf throws a NumberFormatException for an empty or non-numeric pending
            // id. The empty catch then leaves position at -1, so nothing is opened.
            position = publicationAdapter.findPositionOfPublication(Integer.valueOf(HomeActivity.pendingEventId));
        }
        catch (Exception e) { }
        if (position != -1) {
            binding.recyclerView.scrollToPosition(position);
            onItemClicked(position);
            // Cleared so that later data refreshes do not open the same publication again.
            HomeActivity.pendingEventId = "";
        }
    }

    @Override
    public String getScreenName() {
        return "/project";
    }

    @Override
    public void sendScreenView() {
        super.sendScreenView();

        // Deferred until onCreateView, which checks pendingRefresh and calls this method again.
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }

        // Without a user or project the view stays empty.
        if (getUser() == null || getProject() == null) {
            return;
        }

        // Display the list if it is hidden
        if (binding.recyclerView.getVisibility() == View.GONE) {
            publicationAdapter.hideHeader();
            binding.recyclerView.setAlpha(0f);
            binding.headerView.setAlpha(0f);

            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.recyclerView.animate().alpha(1f).setDuration(300).setStartDelay(300).setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator()).start();
            binding.headerView.animate().alpha(1f).setDuration(0).setStartDelay(600).setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator()).start();
        }
        else {
            // Show
            Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            binding.recyclerView.startAnimation(animFadeIn);
            binding.headerView.setAlpha(0f);
            binding.headerView.animate().alpha(1f).setDuration(0).setStartDelay(600).setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator()).start();
        }
    }

    @Override
    public void resetScreenTracking() {

        // Hide
        Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        binding.recyclerView.startAnimation(animFadeOut);
    }

    /**************************************************************
     * Broadcast receiver
     ***************************************************************/

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Show loader
            publicationAdapter.startHeaderLoader();
            loadPublications();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so broadcasts are received only while the
        // fragment is resumed. The calls must stay paired, because unregistering a receiver that
        // was never registered throws an IllegalArgumentException.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.belbelia.android.UPDATE_PROJECT"));
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(updateReceiver);
    }
}
