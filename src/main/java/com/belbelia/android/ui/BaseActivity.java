/*
 * Provides the shared base for the app's activities. onCreate darkens the status bar from the
 * secondary theme color, opens a Realm and reads the preferences and the application's analytics
 * tracker. It then loads the first User and the default Project, attaching listeners that refresh
 * these fields and call onUserChanged or onProjectChanged. onResume sends a screen view named by
 * getScreenName, onPause hides the keyboard and a showing progress dialog, and onDestroy detaches
 * the listeners and closes the Realm. Subclasses override the empty hooks and use the progress,
 * toast, action bar, keyboard and onboarding background helpers.
 */
package com.belbelia.android.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belbelia.android.BelbeLiaApplication;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.User;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;

@SuppressWarnings("unused")
public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; the user and project below are live objects of
     * this Realm, so they are only usable while it is open.
     */
    public Realm realm;
    public SharedPreferences preferences;

    /**
     * Either may be null: no User stored, or no Project matching the saved id. The change
     * listeners below overwrite these fields with the updated object before calling the matching
     * hook.
     */
    private User user;
    private Project project;
    private BelbeLiaApplication application;
    private Tracker analyticsTracker;

    /**
     * Set in onDestroy and read through isActivityDestroyed, so work that completes later can
     * check before touching the activity.
     */
    private boolean destroyed = false;
    private ProgressDialog progressDialog;

    private RealmChangeListener<User> userListener = new RealmChangeListener<User>() {
        @Override
        public void onChange(User user) {
            BaseActivity.this.user = user;
            onUserChanged(user);
        }
    };

    private RealmChangeListener<Project> projectListener = new RealmChangeListener<Project>() {
        @Override
        public void onChange(Project project) {
            BaseActivity.this.project = project;
            onProjectChanged(project);
        }
    };

    /** Sends the tracking event */
    private void trackScreen(String screenName) {
        // An empty name skips the hit, and getScreenName returns "" here, so only subclasses that
        // override it are tracked.
        if (screenName.length() > 0) {
            analyticsTracker.setScreenName(screenName);
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadUserAndProject() {
        user = realm.where(User.class).findFirst();
        if (user != null) {
            user.addChangeListener(userListener);
        }

        // -1 marks no saved default project, and then the first Project of any id is taken. A
        // saved id with no matching row leaves project null, and no listener is attached.
        int projectID = PreferencesProvider.getPreferences(this).getInt("sp_default_project", -1);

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

    /**
     * Cached status bar color, where -1 means not computed yet, so the darkening runs once per
     * activity instance.
     */
    private int statusBarColor = -1;
    private void applyStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Window.setStatusBarColor only takes effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor == -1) {
                float[] hsv = new float[3];
                // Scales the HSV value of the secondary theme color by 0.7, keeping hue and
                // saturation: a value of 1.0 becomes 0.7 and 0.5 becomes 0.35. ThemeColors must be
                // loaded first, or the static default 0 is used.
                Color.colorToHSV(ThemeColors.secondaryColor, hsv);
                hsv[2] *= 0.7f; // value component
                statusBarColor = Color.HSVToColor(hsv);
            }
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Answers true for every fragment; subclasses can override it to decline.
     */
    public boolean shouldHandleEvent(BaseFragment fragment) {
        return true;
    }

    public void onProjectChanged(Project project) {

    }

    public void logDebug(String message) {

    }

    public void onUserChanged(User user) {

    }

    /**
     * Only one dialog is held: an earlier one is dismissed first. The new one is indeterminate,
     * has an empty title and shows the given string resource.
     */
    public void showProgress(int messageID) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(this, "", getString(messageID), true);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public String getScreenName() {
        return "";
    }

    public void setupActionBar() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    public void applyOnboardingBackground(ImageView backgroundImage) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
        // leaves pattern mode off.
        String patternSetting = getString(R.string.OnboardingBackgroundImagePattern);
        boolean patternMode = false;
        try {
            patternMode = Boolean.parseBoolean(patternSetting);
        } catch (Exception ignored) { }

        // This plain color stays visible only when neither branch below replaces the view's
        // background.
        backgroundImage.setBackgroundColor(ContextCompat.getColor(this, R.color.onboarding_background));
        String imageName = getString(R.string.OnboardingBackgroundImageName);
        // Pattern mode uses the bundled pattern drawable; otherwise the drawable is looked up by
        // name, and getIdentifier returns 0 when none exists.
        int imageId = patternMode ? R.drawable.pattern_onboarding : getResources().getIdentifier(imageName, "drawable", getPackageName());

        // A name containing "pattern" is tiled even without pattern mode: a name "pattern_dots"
        // with the flag "false" is looked up and repeated in both directions. An id of 0 leaves
        // the plain color.
        if (imageName.contains("pattern") || patternMode) {
            if (imageId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backgroundImage.setBackground(background);
            }
        } else {
            // A plain image is applied only when a name is configured.
            if (!imageName.isEmpty()) {
                backgroundImage.setBackgroundResource(imageId);
            }
        }
    }

    /**
     * Does nothing when no dialog is held, and clears the field so a later showProgress starts
     * fresh.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the Realm is opened, since it depends only on ThemeColors.
        applyStatusBarColor();
        // Must come before loadUserAndProject, which queries this instance.
        realm = Realm.getDefaultInstance();
        preferences = PreferencesProvider.getPreferences(this);

        application = (BelbeLiaApplication) this.getApplication();
        analyticsTracker = application.getTracker();

        loadUserAndProject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Listeners are removed before the Realm is closed, because the objects they are
        // registered on belong to it.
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

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard and a showing progress dialog are put away as the activity leaves the
        // foreground.
        hideKeyboard();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the activity sends another screen view.
        trackScreen(this.getScreenName());
    }

    public void hideKeyboard() {
        // With no focused view there is no window token, and nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Not getUser: the framework's Context declares a getUser() of its own, returning a UserHandle. */
    public User getCurrentUser() {
        return user;
    }

    /**
     * May be null; see loadUserAndProject.
     */
    public Project getProject() {
        return project;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

}
