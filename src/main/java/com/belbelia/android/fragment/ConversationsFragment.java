/*
 * Lists the user's conversations newest first and offers a slide-up contact panel of the current
 * project's referents for starting a new one. onCreateView builds live Realm queries and adapters
 * over them, then one second later loadData fetches conversations and users from the API
 * concurrently, and the users response chains into loadReferents. Each successful response is
 * written to Realm, refreshes the list and calls onDataReady, which opens any conversation
 * HomeActivity has queued. The animating flag guards the panel animation, and a screen view
 * requested before the fragment is added waits in pendingRefresh until the view is built.
 */
package com.belbelia.android.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.belbelia.android.activity.ConversationDetailActivity;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.adapter.ContactAdapter;
import com.belbelia.android.adapter.ConversationAdapter;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.FragmentConversationsBinding;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.Person;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.ui.BaseFragment;
import com.belbelia.android.ui.ThemeColors;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import fr.lelogisbreton.belbelia.android.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Conversations fragment.
 */
public class ConversationsFragment extends BaseFragment {

    /* Parent activity. */
    private HomeActivity homeActivity;

    /* View binding. */
    private FragmentConversationsBinding binding;

    /* Options menu (can be null). */
    private Menu optionsMenu;

    /* Conversation and contact layout managers. */
    private LinearLayoutManager conversationLayoutManager, contactLayoutManager;

    /* Conversation and contact adapters. */
    private ConversationAdapter conversationAdapter;
    private ContactAdapter contactAdapter;

    /* Conversations and referents. */
    private RealmResults<Conversation> conversations;
    /**
     * Holds only the current project's referents; the contact adapter's positions are one ahead of
     * this list's indexes, as the click handler in setupViews shows.
     */
    private RealmResults<ProjectReferent> referents;

    /* Is a screen refresh pending? */
    private boolean pendingRefresh = false;

    /* Is the contact panel animating? */
    private boolean animating = false;

    /**
     * Returns a new conversations fragment.
     * @return New conversations fragment.
     */
    public static ConversationsFragment newInstance() {
        ConversationsFragment fragment = new ConversationsFragment();
        // An empty bundle is set so that getArguments returns a bundle rather than null for this
        // fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Set up data.
     */
    private void setupData() {
        homeActivity = (HomeActivity) getActivity();
        homeActivity.setSupportActionBar(binding.toolbar);
        homeActivity.setTitle(R.string.chatvc_title);

        setHasOptionsMenu(true);

        // Filtered by the current project's id; getProject must be non-null here, which
        // onCreateView checks before calling this method.
        referents = realm.where(ProjectReferent.class)
                .equalTo("project", getProject().getId())
                .findAll();

        // Sorting descending on the last message's posting time puts the most recent conversation
        // at position 0; openConversation and onDataReady use these same positions.
        conversations = realm.where(Conversation.class).findAllSorted("lastMessage.postedAt", Sort.DESCENDING);
        // The results are live, so every Realm write that touches conversations, including those
        // in loadData, fires this listener and redraws the whole list. conversationAdapter is
        // assigned in setupViews, which onCreateView runs right after this method.
        conversations.addChangeListener(new RealmChangeListener<RealmResults<Conversation>>() {
            @Override
            public void onChange(RealmResults<Conversation> conversations) {
                conversationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set up views.
     */
    private void setupViews() {

        conversationLayoutManager = new LinearLayoutManager(homeActivity);
        binding.conversationList.setLayoutManager(conversationLayoutManager);
        // The adapter gets the live results themselves, so a clicked position is also a valid
        // index into conversations.
        conversationAdapter = new ConversationAdapter(homeActivity, getUser(), conversations, new ConversationAdapter.OnConversationClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openConversation(position);
            }
        });
        binding.conversationList.setAdapter(conversationAdapter);

        binding.swipeRefresh.setColorSchemeColors(ThemeColors.colors);
        // Pull to refresh reruns both requests; the spinner stops when the conversations call
        // answers, whatever happens to the users call.
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        contactLayoutManager = new LinearLayoutManager(homeActivity);
        binding.contactList.setLayoutManager(contactLayoutManager);
        contactAdapter = new ContactAdapter(homeActivity, referents, new ContactAdapter.OnContactClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                togglePanel();
                // Adapter positions are one ahead of the referents list: tapping position 1 opens
                // referents.get(0). The panel is closed first, then the activity shows the
                // conversation for that referent.
                homeActivity.showConversationFragment(referents.get(position - 1));
            }
        });
        binding.contactList.setAdapter(contactAdapter);

        binding.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps reach the overlay only while it is visible; at alpha 0 the click is
                // ignored, so a tap during the first frame of opening does not reverse it.
                if (binding.overlay.getAlpha() > 0) {
                    togglePanel();
                }
            }
        });
    }

    /**
     * Update the options menu (can be null).
     */
    private void updateMenu() {
        // Stays null until onCreateOptionsMenu stores a menu, so a call from onViewReady before
        // that does nothing.
        if (optionsMenu == null) return;
        // Clearing first lets this run any number of times without adding a second compose item.
        optionsMenu.clear();

        MenuItem newItem = optionsMenu.add(R.string.conversations_new_conversation);
        newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        newItem.setIcon(ViewHelper.createIconDrawable(homeActivity, R.string.font_write, android.R.color.white, R.dimen.home_icon_font_size));
        newItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                togglePanel();
                return true;
            }
        });
    }

    /**
     * Load project data.
     */
    private void loadData() {

        // Load conversations.
        Callback<List<Conversation>> conversationsCallback = new Callback<List<Conversation>>() {
            @Override
            public void onFailure(Call<List<Conversation>> call, Throwable t) {
                // The toast needs an attached fragment for getString, but the spinner is stopped
                // in every case, which relies on binding still being set.
                if (isAdded() && getActivity() != null && !isDetached()) {
                    homeActivity.showToast(getString(R.string.error));
                }
                binding.swipeRefresh.setRefreshing(false);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Conversation>> call, Response<List<Conversation>> response) {
                binding.swipeRefresh.setRefreshing(false);

                // A valid body is merged into Realm by primary key; the badge is then recounted
                // from the live results, which already include the new rows.
                if (ApiClient.isValidResponse(response, homeActivity)) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    updateNotificationBadge();
                    refreshConversationList();
                    onDataReady();
                } else if (homeActivity != null && isAdded() && !isDetached()) {
                    homeActivity.showToast(getString(R.string.error));
                }
            }
        };
        // This request and the users request below run concurrently, and their callbacks may
        // arrive in either order.
        ApiClient.getService(getActivity(), true).getConversations().enqueue(conversationsCallback);

        // Load all users.
        Callback<List<Person>> usersCallback = new Callback<List<Person>>() {
            @Override
            public void onFailure(Call<List<Person>> call, Throwable t) {}

            @Override
            public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                if (ApiClient.isValidResponse(response, homeActivity)) {
                    realm.beginTransaction();
                    // Every fetched user is first marked as a non-referent; loadReferents, started
                    // only after this write commits, sets the flag back to true for the project's
                    // referents, so referents end up flagged true.
                    for (Person user : response.body()) {
                        user.setReferent(false);
                    }
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();
                    loadReferents();
                } else if (homeActivity != null && isAdded() && !isDetached()) {
                    homeActivity.showToast(getString(R.string.error));
                }
            }
        };
        ApiClient.getService(getActivity(), true).getUsers().enqueue(usersCallback);
    }

    /**
     * Load project members.
     */
    private void loadReferents() {
        Callback<List<Person>> referentsCallback = new Callback<List<Person>>() {
            @Override
            public void onFailure(Call<List<Person>> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Person>> call, Response<List<Person>> response) {
                if (ApiClient.isValidResponse(response, homeActivity)) {
                    realm.beginTransaction();
                    for (Person user : response.body()) {
                        user.setReferent(true);

                        // Each referent gets a ProjectReferent row keyed by the user's id that
                        // links the user to the current project and is not hidden; the referents
                        // query from setupData picks these rows up.
                        ProjectReferent referent = new ProjectReferent();
                        referent.setId(user.getId());
                        referent.setProject(getProject().getId());
                        referent.setHide(false);
                        referent.setUser(user);
                        realm.copyToRealmOrUpdate(referent);
                    }

                    // The persons themselves, now flagged as referents, are written in the same
                    // transaction as their ProjectReferent rows.
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    refreshConversationList();
                    onDataReady();
                } else if (homeActivity != null && isAdded() && !isDetached()) {
                    homeActivity.showToast(getString(R.string.error));
                }
            }
        };
        ApiClient.getService(getActivity(), true).getReferents(getProject().getId()).enqueue(referentsCallback);
    }

    /**
     * Refresh the conversation list.
     */
    private void refreshConversationList() {
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Update the notification badge.
     */
    private void updateNotificationBadge() {
        // Counts conversations whose last message came from someone other than the current user
        // and has no read time. Example: of three conversations, one last sent by the user, one
        // unread from a referent and one read from a referent, only the second counts, giving 1.
        int oldNotifications = preferences.getInt("sp_message_notifications", 0);
        int newNotifications = 0;

        for (Conversation conversation : conversations) {
            // Conversations with no message yet never count.
            if (conversation.getLastMessage() == null) continue;
            if (conversation.getLastMessage().getSender() != getUser().getId() &&
                    conversation.getLastMessage().getReadAt() == null) {
                newNotifications++;
            }
        }

        // The stored count and badge slot 1 are only touched when the number changes.
        if (oldNotifications != newNotifications) {
            this.preferences.edit().putInt("sp_message_notifications", newNotifications).apply();
            homeActivity.setBadge(newNotifications, 1);
        }
    }

    /*
    =====================================================================================================================================================
    |
    | LOGIC
    |
    =====================================================================================================================================================
    */

    /**
     * Toggle the contact panel visibility.
     */
    private void togglePanel() {

        // A toggle during a running animation is dropped; onAnimationEnd or onAnimationCancel
        // clears the flag again.
        if (animating) return;
        animating = true;

        DisplayMetrics metrics = new DisplayMetrics();
        homeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewPropertyAnimator animator;

        // GONE means the panel is closed, so this branch opens it.
        if (binding.contactList.getVisibility() == View.GONE) {
            binding.overlay.setAlpha(0f);
            binding.overlay.setVisibility(View.VISIBLE);

            // The list starts one screen height below its resting place and slides up to 0 over
            // 300 ms, slowing at the end; on a 1920 px tall display it starts at translationY
            // 1920.
            binding.contactList.setTranslationY(metrics.heightPixels);
            binding.contactList.setVisibility(View.VISIBLE);
            binding.contactList.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.overlay.setVisibility(View.VISIBLE);
                    binding.contactList.setVisibility(View.VISIBLE);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
            animator = binding.overlay.animate().alpha(1);
        } else {
            // Closing slides the list down by the screen height, speeding up, and only sets it and
            // the overlay to GONE once the slide ends, so the next toggle takes the opening
            // branch.
            binding.contactList.animate().translationY(metrics.heightPixels).setDuration(300).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.contactList.setVisibility(View.GONE);
                    binding.overlay.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
            animator = binding.overlay.animate().alpha(0);
        }

        // The overlay fade, to 1 when opening and to 0 when closing, runs alongside the slide with
        // the same 300 ms duration.
        animator.setDuration(300).start();
    }

    /**
     * Open a conversation.
     * @param position List position.
     */
    private void openConversation(int position) {
        Conversation conversation = conversations.get(position);
        Intent intent = new Intent(homeActivity, ConversationDetailActivity.class);
        intent.putExtra("id", conversation.getId());
        // The activity starts the detail screen with request code 110, so the result goes to the
        // activity rather than this fragment.
        homeActivity.startActivityForResult(intent, 110);

        // Half a second after launch the badge is set again from the stored count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeActivity.setBadge(preferences.getInt("sp_message_notifications", 0), 1);
            }
        }, 500);
    }

    /*
    =====================================================================================================================================================
    |
    | STANDARD FRAGMENT LIFECYCLE
    |
    =====================================================================================================================================================
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_conversations, container, false);
        homeActivity = (HomeActivity) getActivity();

        // Without a user or project only the bare layout is returned: setupData, setupViews and
        // the delayed load are all skipped.
        if (getUser() == null || getProject() == null) {
            Log.e("ClientApp", "No user or project...");
            return binding.getRoot();
        }

        setupData();
        setupViews();

        // A screen view requested before the view existed is sent now that the toolbar and list
        // are built.
        if (pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        // The first network load starts one second after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000);

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is stored only when the activity says this fragment should handle events;
        // otherwise optionsMenu keeps any earlier value.
        if (!homeActivity.shouldHandleEvent(this)) return;
        optionsMenu = menu;

        updateMenu();
    }

    @Override
    public void onViewReady() {
        updateMenu();
        // The spinner shows before the load; the conversations callback hides it.
        binding.swipeRefresh.setRefreshing(true);
        loadData();
    }

    @Override
    public void onDataReady() {
        // Open any pending conversation.
        int index = -1;
        // Any failure, such as a null or non-numeric pendingConversationId, is swallowed and leaves
        // index at -1, so nothing is opened.
        try { index = conversationAdapter.findPositionById(Integer.valueOf(HomeActivity.pendingConversationId)); }
        catch (Exception e) {}

        // Only a found position opens a conversation, and the pending id is then cleared so that
        // later onDataReady calls, one per successful response, do not open it again.
        if (index != -1) {
            binding.conversationList.scrollToPosition(index);
            openConversation(index);
            HomeActivity.pendingConversationId = "";
        }
    }

    @Override
    public String getScreenName() {
        return "/chats";
    }

    /**
     * Closes the contact panel if it is open.
     * @return True if the panel was already closed.
     */
    public boolean handleBackPress() {
        // Returns true when the panel is already closed so the caller can handle back itself;
        // otherwise closes the panel and returns false to consume the press.
        if (binding.contactList.getVisibility() == View.GONE) return true;
        else {
            togglePanel();
            return false;
        }
    }

    /**
     * Track the current screen.
     */
    @Override
    public void sendScreenView() {
        super.sendScreenView();
        // Before the fragment is added the toolbar cannot be set up yet, so the request is
        // recorded and onCreateView replays it after building the views.
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }
        homeActivity.setSupportActionBar(binding.toolbar);
        setHasOptionsMenu(true);

        // The list fades in each time the screen is tracked, on every return to this screen.
        Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        binding.conversationList.startAnimation(fadeAnimation);
    }
}
