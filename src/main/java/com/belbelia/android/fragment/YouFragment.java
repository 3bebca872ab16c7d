/*
 * Profile screen where the user edits contact details, switches between projects and logs out.
 * onCreateView fills the six fields and attaches watchers, then builds a row for each project.
 * Editing any field reveals the Save menu item added in onCreateOptionsMenu. saveUser sends the
 * fields to the API and stores the returned User in Realm. switchProject and logout both wipe
 * local data and start a fresh activity with the old task cleared.
 */
package com.belbelia.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.activity.OnboardingActivity;
import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.YouBinding;
import com.belbelia.android.databinding.YouProjectBinding;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.model.realm.v2.Message;
import com.belbelia.android.model.realm.v2.Person;
import com.belbelia.android.model.realm.v2.Picture;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.ProjectReferent;
import com.belbelia.android.model.realm.v2.Publication;
import com.belbelia.android.model.realm.v2.RealmInteger;
import com.belbelia.android.model.realm.v2.Service;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.model.retrofit.v2.ServerUser;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouFragment extends com.belbelia.android.ui.BaseFragment {

    private YouBinding binding;
    private HomeActivity homeActivity;

    /**
     * Added only when homeActivity.shouldHandleEvent(this) allows it, so it can be null. The
     * watcher and the menu code check for that.
     */
    private MenuItem saveMenuItem;

    /**
     * Set when sendScreenView is called before the fragment is added. onCreateView then calls
     * sendScreenView again.
     */
    private boolean pendingRefresh = false;

    public static YouFragment newInstance() {
        YouFragment fragment = new YouFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**************************************************************
     * Fragment
     ***************************************************************/

    private void initViews() {
        homeActivity = (HomeActivity) getActivity();

        homeActivity.setSupportActionBar(binding.toolbar);
        homeActivity.setTitle(R.string.youvc_title);
        // Makes the activity call onCreateOptionsMenu, which creates the Save item.
        setHasOptionsMenu(true);

        // The fields are filled before the watchers are attached, so setting the initial text does
        // not reveal the Save item.
        fillUserFields();

        // Monitor field change to enable the save menu
        TextWatcher fieldListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to any of the six fields shows Save. Only saveUser hides it again.
                if (saveMenuItem != null)
                    saveMenuItem.setVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
        binding.addressField.addTextChangedListener(fieldListener);
        binding.address2Field.addTextChangedListener(fieldListener);
        binding.postCodeField.addTextChangedListener(fieldListener);
        binding.cityField.addTextChangedListener(fieldListener);
        binding.cellphoneField.addTextChangedListener(fieldListener);
        binding.emailField.addTextChangedListener(fieldListener);

        binding.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    private void applyTextColor() {
        binding.logoutButton.setTextColor(ThemeColors.primaryColor);
    }

    private void fillUserFields() {
        binding.addressField.setText(getUser().getAddress());
        binding.address2Field.setText(getUser().getAddress2());
        binding.postCodeField.setText(getUser().getPostCode());
        binding.cityField.setText(getUser().getCity());
        binding.cellphoneField.setText(getUser().getCellphone());
        binding.emailField.setText(getUser().getEmail());
    }

    private void populateProjects() {

        RealmResults<Project> projects = realm.where(Project.class).findAll();
        // With 0 or 1 project there is nothing to switch to, so the whole section is hidden.
        if (projects.size() <= 1) {
            binding.projectsTitle.setVisibility(View.GONE);
            binding.projectsLayout.setVisibility(View.GONE);

            return;
        }

        binding.projectsTitle.setVisibility(View.VISIBLE);
        binding.projectsLayout.setVisibility(View.VISIBLE);
        // Cleared first so that calling this again does not add duplicate rows.
        binding.projectsLayout.removeAllViews();
        for (int i = 0; i < projects.size(); i++) {
            Project project = projects.get(i);
            YouProjectBinding projectBinding = YouProjectBinding.inflate(getLayoutInflater(), null, false);

            projectBinding.nameText.setText(project.getName());
            // Only the row whose id matches the current project shows the selected indicator.
            projectBinding.selectedIndicator.setVisibility(project.getId() == getProject().getId() ? View.VISIBLE : View.GONE);
            projectBinding.selectedIndicator.setTextColor(ThemeColors.primaryColor);
            projectBinding.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchProject(project);
                }
            });

            binding.projectsLayout.addView(projectBinding.getRoot());

            // Separators go between rows only, so 3 projects get 2 separators. Each one is as tall
            // as the you_project_margin dimension.
            if (i < projects.size() - 1) {
                View separator = new View(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.you_project_margin));
                binding.projectsLayout.addView(separator, layoutParams);
            }
        }
    }

    private void showLogoutDialog() {
        // Display confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.youvc_disconnectalert_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Ignore
                    }
                });
        builder.show();
    }

    private void logout() {

        // Clear the local data and the preferences
        realm.beginTransaction();
        // deleteAll empties every Realm class. Clearing the preferences also drops the default
        // project and all update markers.
        realm.deleteAll();
        realm.commitTransaction();

        preferences.edit().clear().apply();

        // Launch the onboarding activity
        Intent intent = new Intent(homeActivity, OnboardingActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current activities, so Back cannot return to the
        // logged-out home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void saveUser() {
        // Hidden at once. If the save fails, it stays hidden until another field is edited.
        saveMenuItem.setVisible(false);

        homeActivity.showProgress(R.string.loading);

        // Built from the text on screen at this moment, in the order address, address2, postcode,
        // city, cellphone, email.
        ServerUser user = new ServerUser(
            binding.addressField.getText().toString(),
            binding.address2Field.getText().toString(),
            binding.postCodeField.getText().toString(),
            binding.cityField.getText().toString(),
            binding.cellphoneField.getText().toString(),
            binding.emailField.getText().toString());

        Callback<User> callback = new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {

                if (isAdded() && getActivity() != null && !isDetached()) {
                    homeActivity.hideProgress();
                    homeActivity.showToast(getString(R.string.error));
                }

                // Printed whether or not the fragment is still attached.
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                if (isAdded() && getActivity() != null && !isDetached())
                    homeActivity.hideProgress();

                if (ApiClient.isValidResponse(response, homeActivity)) {

                    // Opens its own Realm instance and closes it after the commit, instead of
                    // using the fragment's realm. copyToRealmOrUpdate replaces the stored User by
                    // primary key.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();
                    realm.close();

                    homeActivity.showToast(getString(R.string.youvc_saved));
                }
                else
                    homeActivity.showToast(getString(R.string.error));
            }
        };

        // Updates the user returned by getUser().
        Call<User> call = ApiClient.getService(homeActivity, true).updateUser(getUser().getId(), user);
        call.enqueue(callback);
    }

    private void switchProject(Project project) {

        // Change the current project
        SharedPreferences preferences = PreferencesProvider.getPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the chosen project id, which the restarted HomeActivity starts with.
        editor.putInt("sp_default_project", project.getId());

        // Reset the update markers of the project data: publications, documents, services and practical tips
        editor.remove("sp_project_events");
        editor.remove("sp_pratical_documents");
        editor.remove("sp_pratical_services");
        editor.remove("sp_pratical_tips");
        editor.apply();

        // Delete the local data of the previous project
        realm.beginTransaction();
        // Deletes only the data tied to the project. Project and User are not in the list, so the
        // account and the project list remain for the restarted screen.
        realm.delete(Conversation.class);
        realm.delete(Document.class);
        realm.delete(Message.class);
        realm.delete(Person.class);
        realm.delete(Picture.class);
        realm.delete(ProjectReferent.class);
        realm.delete(Publication.class);
        realm.delete(RealmInteger.class);
        realm.delete(Service.class);
        realm.commitTransaction();

        // Restart the home activity
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // Restarts HomeActivity with the old task cleared, so every screen is rebuilt for the new
        // project.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_you, container, false);
        // Assigned here as well as in initViews, so homeActivity is set for sendScreenView and
        // onCreateOptionsMenu even when the check below returns early.
        homeActivity = (HomeActivity) getActivity();

        if (getUser() == null || getProject() == null) {
            Log.e("BelbeLia", "No user or project...");
            return binding.getRoot();
        }

        initViews();
        applyTextColor();
        populateProjects();

        if (pendingRefresh) {
            pendingRefresh = false;
            sendScreenView();
        }

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Lets the host decide whether this fragment owns the menu right now. If it does not, no
        // Save item is added.
        if (!homeActivity.shouldHandleEvent(this))
            return;

        saveMenuItem = menu.add(R.string.save);
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Starts hidden and stays hidden until a field is edited.
        saveMenuItem.setVisible(false);
        saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveUser();
                return true;
            }
        });
    }

    @Override
    public String getScreenName() {
        return "/you";
    }

    @Override
    public void sendScreenView() {
        super.sendScreenView();

        if (!isAdded()) {
            // Replayed by onCreateView once the binding exists.
            pendingRefresh = true;
            return;
        }

        // Installs this fragment's toolbar and menu again each time the screen is shown, because
        // other screens, such as WebViewFragment, set their own toolbar on the shared activity.
        homeActivity.setSupportActionBar(binding.toolbar);
        setHasOptionsMenu(true);

        // Fade the fragment in
        Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        binding.contentView.startAnimation(animFadeIn);
    }

    @Override
    public void resetScreenTracking() {

        // Fade the fragment out
        Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // Mirrors the fade_in in sendScreenView, using the fade_out animation on the same content
        // view.
        binding.contentView.startAnimation(animFadeOut);
    }
}
