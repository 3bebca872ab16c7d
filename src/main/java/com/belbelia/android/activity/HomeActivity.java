package com.belbelia.android.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.belbelia.android.adapter.HomePagerAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.HomeBinding;
import com.belbelia.android.dateformat.PermissionHelper;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.fragment.ConversationFragment;
import com.belbelia.android.fragment.ConversationsFragment;
import com.belbelia.android.fragment.GalleryFragment;
import com.belbelia.android.fragment.WebViewFragment;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.BaseActivity;
import com.belbelia.android.ui.BaseFragment;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contains the bottom navigation bar and a pager adapter to switch pages.
 */

public class HomeActivity extends BaseActivity {

    /**
     * Practical page a notification asks for (0 documents, 1 services, 2 tips), or -1 for none.
     */
    public static int pendingPracticalPage = -1;
    /**
     * Static, so the selected tab outlives the activity instance. The delayed task in
     * setupBottomNavigation reselects it, and LoginActivity resets it to 0 before opening a new
     * home.
     */
    public static int currentTabIndex;
    public static String pendingEventId = "";
    public static String pendingConversationId = "";

    private HomeBinding binding;
    private HomePagerAdapter tabAdapter;
    /**
     * The only fragment whose events are accepted, through shouldHandleEvent. Every tab switch and
     * pushed page must reassign it.
     */
    private BaseFragment currentFragment;

    //region Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);

        // User and projects are reloaded only when both permissions are already granted. Otherwise
        // nothing is fetched here.
        checkPermissions();
        setupBottomNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The result of popPage is ignored. currentFragment is read again afterwards so it
        // follows whatever page the tab now shows.
        if (item.getItemId() == android.R.id.home) {
            tabAdapter.popPage(currentTabIndex);
            currentFragment = tabAdapter.getPageContent(currentTabIndex);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        /**
         * Handle back press for every page in order to remove pushed fragment and reset content of
         * current fragment.
         */

        boolean popped = tabAdapter.popPage(currentTabIndex);

        // A true result means the tab handled the press, so the activity stays and only
        // currentFragment is read again. False lets the activity handle it.
        if (!popped) {
            // The cast assumes the current fragment is a ConversationsFragment whenever the chat
            // tab is current. When handleBackPress returns false, the press is dropped.
            if (currentTabIndex == 1) { // Handle conversation fragment back press.
                ConversationsFragment fragment = (ConversationsFragment) currentFragment;

                if (!fragment.handleBackPress()) {
                    return;
                }
            }

            super.onBackPressed();
        } else {
            currentFragment = tabAdapter.getPageContent(currentTabIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * Refresh conversation page after a successful result.
         */

        if (requestCode == 110) {
            // Only a successful result with data refreshes the chat page. The null check covers a
            // page that was never created.
            if (resultCode == RESULT_OK && data != null) {
                if (tabAdapter.getPageContent(1) != null) {
                    tabAdapter.getPageContent(1).onViewReady();
                }
            }
        }
    }

    //endregion

    /**
     * Select a tab.
     *
     * @param index index of tab to select.
     * @param backToRoot true if the tab was already selected.
     */

    private void selectTab(int index, boolean backToRoot) {
        // Reselecting the current tab.
        if (backToRoot) {
            int stackCount = tabAdapter.getStackSize(index);

            // With at most one page on the tab's stack, only the visible page is reloaded. The
            // method then returns before switching or sending a screen view.
            if (stackCount <= 1) {
                currentFragment.onViewReady();
                return;
            } else {
                tabAdapter.popToRoot(index);
            }
        }

        // Change current tab
        binding.viewPager.setCurrentItem(index, false);
        // Read after the switch so currentFragment points at the page the tab now shows.
        currentFragment = tabAdapter.getPageContent(index);
        currentFragment.sendScreenView();
    }

    /**
     * Load the current user when both permission checks pass.
     */

    private void checkPermissions() {
        // Both permissions must be granted.
        if (PermissionHelper.hasReadStoragePermission(this) && PermissionHelper.hasWriteStoragePermission(this)) {
            loadCurrentUser();
        }
    }

    /**
     * Setup bottom navigation and the base view pager used for all tabs.
     */

    private void setupBottomNavigation() {
        // Create tabs
        AHBottomNavigationItem tabTimeline = new AHBottomNavigationItem(getString(R.string.projectvc_title), ViewHelper.createIconDrawable(this, R.string.font_timeline, android.R.color.black, R.dimen.home_icon_font_size), 0);
        AHBottomNavigationItem tabChat = new AHBottomNavigationItem(getString(R.string.chatvc_title), ViewHelper.createIconDrawable(this, R.string.font_chat, android.R.color.black, R.dimen.home_icon_font_size), 0);
        AHBottomNavigationItem tabDocuments = new AHBottomNavigationItem(getString(R.string.practicalvc_title), ViewHelper.createIconDrawable(this, R.string.font_documents, android.R.color.black, R.dimen.home_icon_font_size), 0);
        AHBottomNavigationItem tabYou = new AHBottomNavigationItem(getString(R.string.youvc_title), ViewHelper.createIconDrawable(this, R.string.font_you, android.R.color.black, R.dimen.home_icon_font_size), 0);

        // Add items
        final ArrayList<AHBottomNavigationItem> itemList = new ArrayList<>();
        // These positions are the tab indexes used across the class: 0 timeline, 1 chat, 2
        // documents, 3 you. setBadge, setPageContent and onBackPressed depend on this order.
        itemList.add(0, tabTimeline);
        itemList.add(1, tabChat);
        itemList.add(2, tabDocuments);
        itemList.add(3, tabYou);

        // Setup new bottom navigation
        binding.bottomNavigation.addItems(itemList);
        binding.bottomNavigation.setForceTint(true);
        binding.bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        binding.bottomNavigation.setAccentColor(ThemeColors.primaryColor);
        binding.bottomNavigation.setInactiveColor(ThemeColors.value1Color);
        binding.bottomNavigation.setNotificationBackgroundColor(ThemeColors.secondaryColor);

        // Switch pages on tab selection
        binding.bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Stored before selectTab so code reading currentTabIndex sees the new tab.
                // Returning true accepts the selection.
                currentTabIndex = position;
                selectTab(position, wasSelected);
                return true;
            }
        });

        // Create pager
        binding.viewPager.setPagingEnabled(false);
        // Visible page plus three offscreen pages keeps all four tabs alive. Switching tabs
        // therefore does not destroy a tab's fragment or its pushed pages. Swiping is disabled, so
        // only the bar changes tabs.
        binding.viewPager.setOffscreenPageLimit(3); // Don't modify this

        tabAdapter = new HomePagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(tabAdapter);
        // Page 0 stands in until the saved tab is selected after the delay.
        currentFragment = tabAdapter.getPage(0);
        currentFragment.sendScreenView();

        // Select the saved tab after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after onCreate. onDataReady goes to whatever currentFragment holds
                // at that moment.
                binding.bottomNavigation.setCurrentItem(currentTabIndex);
                currentFragment.onDataReady();
            }
        }, 100);

        // Set badge on chat page from unread messages
        if (preferences.getInt("sp_message_notifications", 0) > 0) {
            setBadge(preferences.getInt("sp_message_notifications", 0), 1);
        }
    }

    /**
     * Load user.
     */

    private void loadCurrentUser() {
        Callback<User> callback = new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A failed request closes the home screen.
                hideProgress();
                finish();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // When the response is rejected here, the method returns without hiding progress
                // or showing an error.
                if (!ApiClient.isValidResponse(response, HomeActivity.this)) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    loadProjects();
                } else {
                    hideProgress();
                    showToast(getString(R.string.error));
                }
            }
        };

        ApiClient.getService(this, true).getCurrentUser().enqueue(callback);
    }

    /**
     * Load projects list.
     */

    private void loadProjects() {
        Callback<List<Project>> callback = new Callback<List<Project>>() {
            @Override
            public void onFailure(Call<List<Project>> call, Throwable t) {
                hideProgress();
                finish();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<List<Project>> call, Response<List<Project>> response) {
                if (!ApiClient.isValidResponse(response, HomeActivity.this)) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    realm.beginTransaction();
                    List<Project> projects = realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    // Save default project
                    if (PreferencesProvider.getPreferences(HomeActivity.this).getInt("sp_default_project", -1) == -1 && projects.size() > 0) {
                        PreferencesProvider.getPreferences(HomeActivity.this).edit().putInt(
                                "sp_default_project",
                                projects.get(0).getId()
                        ).apply();
                    }
                } else {
                    hideProgress();
                    showToast(getString(R.string.error));
                }
            }
        };

        ApiClient.getService(this, true).getProjects().enqueue(callback);
    }

    /**
     * Set unread messages count badge using a tab index and a label text.
     *
     * @param count count of unread messages.
     * @param index index of tab where the badge will be placed.
     */

    public void setBadge(int count, int index) {
        // An empty string clears the badge. Counts of 0 or less therefore remove it.
        String badgeValue = "";

        if (count > 0) {
            badgeValue = String.valueOf(count);
        }

        binding.bottomNavigation.setNotification(badgeValue, index);
    }

    /**
     * Open a project conversation.
     *
     * @param referent the referent to write to.
     */

    public void showConversationFragment(ProjectReferent referent) {
        // Assigned before being pushed onto the chat tab, so shouldHandleEvent accepts its events
        // at once.
        currentFragment = ConversationFragment.newInstance(referent.getId());
        tabAdapter.setPageContent(currentFragment, 1);
    }

    /**
     * Open the gallery page for the given image.
     */

    public void showGalleryImage(String url) {
        currentFragment = GalleryFragment.newInstance(true, true, url);
        // Replaces the content of tab 0.
        tabAdapter.setPageContent(currentFragment, 0);
    }

    /**
     * Open a static page.
     *
     * @param url the URL of the page.
     */

    public void showContentFragment(String title, String url) {
        currentFragment = WebViewFragment.newInstance(title, "", url);
        // Pushed onto the documents tab, index 2.
        tabAdapter.setPageContent(currentFragment, 2);
    }

    @Override
    public boolean shouldHandleEvent(BaseFragment fragment) {
        // Reference comparison: only the fragment currently shown gets events.
        return currentFragment == fragment;
    }

    public void showDefaultGallery() {
        // Tab 0 gallery with an empty value.
        currentFragment = GalleryFragment.newInstance(true, false, "");
        tabAdapter.setPageContent(currentFragment, 0);
    }

    public void refreshCurrentTab() {
        // The result is ignored. currentFragment is read again, as after every pop.
        tabAdapter.popPage(currentTabIndex);
        currentFragment = tabAdapter.getPageContent(currentTabIndex);
    }
}
