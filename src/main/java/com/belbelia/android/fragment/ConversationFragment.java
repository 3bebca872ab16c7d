package com.belbelia.android.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.belbelia.android.activity.ConversationDetailActivity;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.FragmentConversationBinding;
import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.model.retrofit.v2.ServerConversation;
import com.belbelia.android.ui.BaseFragment;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New-conversation screen for one project referent, whose id arrives in the "projectReferentId"
 * argument set by newInstance.
 */
public class ConversationFragment extends BaseFragment {

    private HomeActivity activity;
    private ProjectReferent projectReferent;

    private FragmentConversationBinding binding;

    /**
     * Set when sendScreenView runs before the fragment is ready; onCreateView replays the call
     * once and clears the flag.
     */
    private boolean pendingRefresh = false;

    private void loadReferent() {
        // Init project and user details:
        activity = (HomeActivity) getActivity();
        activity.setSupportActionBar(binding.toolbar);
        activity.setupActionBar();

        // The title is only set when the argument is present and the referent is found; otherwise
        // the toolbar keeps its existing title.
        if(getArguments().containsKey("projectReferentId")) {
            projectReferent = realm.where(ProjectReferent.class)
                    .equalTo("id", getArguments().getInt("projectReferentId")).findFirst();
            if(projectReferent != null) {
                activity.setTitle(projectReferent.getUser().getName());
            }
        }
    }

    /**
     * Builds the request from the current input text, the referent's user id, and the current user
     * and project ids, then opens the created conversation on success.
     */
    private void sendConversation() {

        // A referent that is not stored has no user to write to.
        if (projectReferent == null) {
            activity.showToast(getString(R.string.error));
            return;
        }

        activity.hideKeyboard();
        activity.refreshCurrentTab();

        activity.showProgress(R.string.loading);

        ServerConversation conversation = new ServerConversation(
                binding.messageInput.getText().toString(),
                projectReferent.getUser().getId(),
                getUser().getId(),
                getProject().getId()
        );

        Callback<Conversation> callback = new Callback<Conversation>() {

            @Override
            public void onFailure(Call<Conversation> call, Throwable t) {
                // The fragment is already popped here, so only the activity is checked and gives
                // the error.
                if (activity != null) {
                    activity.hideProgress();
                    activity.showToast(activity.getString(R.string.error));
                }
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<Conversation> call, Response<Conversation> response) {
                // The fragment is already popped here, so only the activity is checked. The
                // progress is hidden before rejected responses return.
                if (activity != null) activity.hideProgress();
                if(!ApiClient.isValidResponse(response, activity)) return;
                if(response.isSuccessful() && response.body() != null) {

                    // Store in DB:
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();
                    realm.close();

                    // The detail screen is opened with the id from the response body just stored.
                    openConversation(response.body().getId());

                } else {
                    activity.showToast(getString(R.string.error));
                }
            }
        };

        ApiClient.getService(activity, true).createConversation(conversation).enqueue(callback);

    }

    private void bindListeners(final View view) {

        binding.messageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Sending needs at least four characters: "Hi!" (3) keeps the button disabled,
                // "Help" (4) enables it.
                binding.sendButton.setEnabled(s.length() > 3);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // This handles the keyboard hiding behaviour:
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // If keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // 0.15 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.15) {
                    // If keypad is shown:
                    binding.bottomContainer.setVisibility(View.GONE);
                } else {
                    // If keypad is hidden:
                    binding.bottomContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConversation();
            }
        });
    }

    /**
     * projectRefId is read back under the same "projectReferentId" key in loadReferent.
     */
    public static ConversationFragment newInstance(int projectRefId) {
        ConversationFragment f = new ConversationFragment();

        // Supply the project referent ID as an argument.
        Bundle args = new Bundle();
        args.putInt("projectReferentId", projectRefId);
        f.setArguments(args);
        return f;
    }

    private void openConversation(int id) {
        Intent intent = new Intent(activity, ConversationDetailActivity.class);
        intent.putExtra("id", id);
        // Request code 110 identifies the result coming back from the detail screen.
        activity.startActivityForResult(intent, 110);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind view layout
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_conversation, container, false);

        // Without a user or project the bare layout is returned with no listeners attached, so the
        // send button does nothing.
        if(getUser() == null || getProject() == null) {
            Log.e("ExampleApp", "No user or project.");
            return binding.getRoot();
        }

        // Retrieve data required:
        loadReferent();

        // Add click listeners:
        bindListeners(binding.getRoot());

        // Send the screen view deferred while the fragment was not added:
        if(pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        // Return the inflated layout:
        return binding.getRoot();
    }

    @Override
    public String getScreenName() {
        return "/chats/conversation/create";
    }

    @Override
    public void sendScreenView() {
        super.sendScreenView();
        // super.sendScreenView runs before this check, so a deferred call replayed from
        // onCreateView runs it a second time.
        if(!isAdded()) {
            pendingRefresh = true;
            return;
        }

        // Preset default Toolbar:
        activity.setSupportActionBar(binding.toolbar);

        setHasOptionsMenu(true);
    }
}
