/*
 * Gives fragments the same Realm-backed user and project as the base activity, using the host
 * activity's preferences and the application's analytics tracker. onCreate opens a Realm, loads
 * the first User and the default Project, and registers listeners that refresh the fields and call
 * onUserChanged or onProjectChanged. onDestroy removes those listeners and closes the Realm.
 * Unlike the activity, a screen view is sent only when sendScreenView is called, not on each
 * resume.
 */
package com.belbelia.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belbelia.android.BelbeLiaApplication;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.User;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;

import java.lang.reflect.Field;

@SuppressWarnings("unused")
public class BaseFragment extends Fragment {
    public Realm realm;
    public SharedPreferences preferences;

    private User user;
    private Project project;
    private BelbeLiaApplication application;
    private Tracker analyticsTracker;

    /**
     * Set by sendScreenView and cleared by resetScreenTracking.
     */
    private boolean screenTracked = false;

    private RealmChangeListener<User> userListener = new RealmChangeListener<User>() {
        @Override
        public void onChange(User user) {
            BaseFragment.this.user = user;
            onUserChanged(user);
        }
    };

    private RealmChangeListener<Project> projectListener = new RealmChangeListener<Project>() {
        @Override
        public void onChange(Project project) {
            BaseFragment.this.project = project;
            onProjectChanged(project);
        }
    };

    public void onProjectChanged(Project project) {

    }

    public void onUserChanged(User user) {

    }

    private void loadUserAndProject() {
        user = realm.where(User.class).findFirst();
        if (user != null) {
            user.addChangeListener(userListener);
        }

        // -1 means no saved default, and then the first Project is taken; an id with no matching
        // row leaves project null and registers no listener.
        int projectID = PreferencesProvider.getPreferences(this.getActivity()).getInt("sp_default_project", -1);

        RealmQuery<Project> query;
        if (projectID == -1) {
            query = realm.where(Project.class);
        } else {
            query = realm.where(Project.class).equalTo("id", projectID);
        }
        project = query.findFirst();
        if (project != null) {
            project.addChangeListener(projectListener);
        }
    }

    public void onViewReady() {

    }

    public void onDataReady() {

    }

    public String getScreenName() {
        return "";
    }

    /** Sends the tracking event */
    private void trackScreen(String screenName) {
        // A missing tracker skips the hit, as does an empty screen name.
        if (analyticsTracker != null) {
            if (screenName.length() > 0) {
                analyticsTracker.setScreenName(screenName);
                analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    public void sendScreenView() {
        this.trackScreen(this.getScreenName());
        screenTracked = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field through reflection
            // after detaching. If the field is absent or inaccessible, the exception is swallowed
            // and nothing changes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception ignored) { }
    }

    public void resetScreenTracking() {
        screenTracked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // By onCreate the fragment is attached, so getActivity() is non-null for the preference
        // and application lookups below.
        realm = Realm.getDefaultInstance();
        preferences = PreferencesProvider.getPreferences(this.getActivity());

        application = (BelbeLiaApplication) this.getActivity().getApplication();
        analyticsTracker = application.getTracker();

        loadUserAndProject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners go before the Realm is closed, since user and project belong to it.
        if (user != null) {
            user.removeAllChangeListeners();
        }
        if (project != null) {
            project.removeAllChangeListeners();
        }
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    public User getUser() {
        return user;
    }

    public Project getProject() {
        return project;
    }
}
