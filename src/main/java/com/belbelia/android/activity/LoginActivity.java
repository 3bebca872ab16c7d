/*
 * Signs a user in through a chain of asynchronous calls, each started from the previous callback.
 * In the generic package a pre-auth call first picks a promoter; then login stores the token, the
 * current user is loaded and saved, the projects are loaded and saved, the push id is registered,
 * and home opens on a fresh task. A failure at any step re-enables the login button, hides the
 * progress and shows an error toast. A user with no email is sent to the ask-email screen, and
 * when an email comes back the chain restarts from the top. Realm and the shared preferences are
 * the state that each step writes and that clearSession wipes.
 */
package com.belbelia.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.LoginBinding;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.Promoter;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.model.retrofit.v1.PushResponse;
import com.belbelia.android.model.retrofit.v2.ResponseLogUser;
import com.belbelia.android.model.retrofit.v2.ServerPush;
import com.belbelia.android.ui.BaseActivity;
import com.belbelia.android.ui.ThemeColors;
import com.onesignal.OneSignal;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private LoginBinding binding;

    //region Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request started by openAskEmailForUser. The returned email fills the field,
        // and login repeats along the same path as the button. Without an email the session is
        // cleared, so nothing is left half logged in.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("email")) {
                binding.emailInput.setText(data.getStringExtra("email"));

                if (getPackageName().equals("fr.belbelia.belbelia.android")) {
                    loginWithPromoters();
                } else {
                    login();
                }
            } else {
                clearSession();
                hideProgress();
            }
        }
    }

    //endregion

    /**
     * Save promoter on realm DB main thread then change primary color on the entire app.
     *
     * @param promoter the promoter to save.
     */

    private void savePromoter(Promoter promoter) {
        ApiClient.clearCache();

        // The promoter's target and color go into preferences as well as into Realm, and
        // clearSession removes both copies.
        PreferencesProvider.getPreferences(this).edit().putString(
                "sp_generic_flavor",
                promoter.getTarget()
        ).putString(
                "sp_generic_color",
                promoter.getColor()
        ).apply();

        this.realm.beginTransaction();
        this.realm.copyToRealmOrUpdate(promoter);
        this.realm.commitTransaction();

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one missing the leading '#', so a bad promoter color throws here before login starts.
        ThemeColors.setPrimaryColor(Color.parseColor(promoter.getColor()));
    }

    /**
     * Open ask email activity for user withe the given user identifier.
     *
     * @param userId the user identifier.
     */

    private void openAskEmailForUser(int userId) {
        // ask_reason 2 marks the missing-email case and carries the user id. Request code 100
        // sends the result back to onActivityResult, which either retries login with the returned
        // email or clears the session.
        Intent intent = new Intent(this, AskEmailActivity.class);
        intent.putExtra("ask_reason", 2);
        intent.putExtra("intent_user_id", userId);
        startActivityForResult(intent, 100);
    }

    /**
     * Setup default views states and listeners.
     */

    private void setupViews() {
        setSupportActionBar(binding.toolbar);

        // The logo replaces the title only when the caller passed the "logo" extra and the
        // drawable name from strings resolves. getIdentifier returns 0 for an unknown name, so the
        // text title is shown instead.
        if (getIntent() != null && getIntent().getBooleanExtra("logo", false)) {
            String key = getString(R.string.OnboardingBackgroundLogo);
            int imageRes = getResources().getIdentifier(key, "drawable", getPackageName());

            if (!key.isEmpty() && imageRes != 0) {
                binding.logoImage.setImageResource(imageRes);
                binding.logoImage.setVisibility(View.VISIBLE);
                binding.titleView.setVisibility(View.GONE);
            } else {
                binding.titleView.setVisibility(View.VISIBLE);
                binding.logoImage.setVisibility(View.GONE);
            }
        }

        binding.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only while the button is enabled, which the watcher below ties to
                // both fields being non-empty. Returning false leaves the action unconsumed, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (binding.loginButton.isEnabled()) {
                        if (getPackageName().equals("fr.belbelia.belbelia.android")) {
                            loginWithPromoters();
                        } else {
                            login();
                        }
                    }
                }
                return false;
            }
        });

        TextWatcher editTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so each edit in either field checks the pair
                // again. For example, email "a" with an empty password leaves the button disabled.
                binding.loginButton.setEnabled(binding.emailInput.getText().length() > 0 && binding.passwordInput.getText().length() > 0);
            }
        };

        binding.emailInput.addTextChangedListener(editTextWatcher);
        binding.passwordInput.addTextChangedListener(editTextWatcher);

        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same package check used by the Done action and by onActivityResult,
                // so all three entry points take the same route into login.
                if (getPackageName().equals("fr.belbelia.belbelia.android")) {
                    loginWithPromoters();
                } else {
                    login();
                }
            }
        });

        binding.askEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskEmailDialog();
            }
        });
    }

    /**
     * Retrieve the promoters available for the user credentials. This is only used by the generic app package.
     * If multiple promoters are retrieved a selection dialog is shown. If one promoter is retrieved, the selection
     * is skipped.
     */

    private void loginWithPromoters() {
        // The button is disabled below so a second tap cannot start a parallel chain. Each failure
        // branch in the callbacks turns it back on.
        showProgress(R.string.loading);

        hideKeyboard();

        String email = binding.emailInput.getText().toString();
        String password = binding.passwordInput.getText().toString();

        // Unfocus inputs
        binding.emailInput.clearFocus();
        binding.passwordInput.clearFocus();

        // Disable button
        binding.loginButton.setEnabled(false);

        // Hit server
        Callback<List<Promoter>> callback = new Callback<List<Promoter>>() {
            @Override
            public void onFailure(Call<List<Promoter>> call, Throwable t) {
                // This failure path restores the form so the user can try again. Every error
                // branch in the chain repeats the same three steps.
                binding.loginButton.setEnabled(true);
                hideProgress();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<List<Promoter>> call, Response<List<Promoter>> response) {
                // The promoter count chooses the path. Zero stops with a no-project message, one
                // skips the choice, and two or more show a picker.
                if (response.isSuccessful() && response.body() != null) {
                    final List<Promoter> promoters = response.body();

                    // We need at least one promoter
                    if (promoters.size() == 0) {
                        binding.loginButton.setEnabled(true);
                        hideProgress();
                        Toast.makeText(LoginActivity.this, R.string.error_no_project, Toast.LENGTH_LONG).show();
                    } else if (promoters.size() == 1) { // Select the promoter automatically
                        savePromoter(promoters.get(0));
                        login();
                    } else { // Popup to select the right promoter
                        // The names array is filled in list order, so the dialog's `which` index
                        // points back into the same promoters list.
                        CharSequence[] promoterNames = new CharSequence[promoters.size()];
                        for (int i = 0; i < promoters.size(); i++) {
                            promoterNames[i] = promoters.get(i).getName();
                        }

                        // Create an alert dialog
                        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                        alert
                                .setTitle(R.string.loginvc_select_promoter)
                                .setItems(promoterNames, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        savePromoter(promoters.get(which));
                                        login();
                                    }
                                });

                        // Show alert
                        alert.show();

                        // Progress and the button are reset as soon as the dialog appears. Picking
                        // an item calls login, which shows progress again. Closing the dialog
                        // without a pick leaves the form ready for another try.
                        binding.loginButton.setEnabled(true);
                        hideProgress();
                    }
                } else {
                    binding.loginButton.setEnabled(true);
                    hideProgress();
                    showToast(getString(R.string.error));
                }
            }
        };

        // Pre-auth and login use getService with false. Calls made after the token is stored use
        // true.
        ApiClient.getService(this, false).preAuth(email, password).enqueue(callback);
    }

    /**
     * Sign in with the given credentials.
     */

    private void login() {
        showProgress(R.string.loading);

        hideKeyboard();

        String email = binding.emailInput.getText().toString();
        String password = binding.passwordInput.getText().toString();

        // Disable button
        binding.loginButton.setEnabled(false);

        // Hit server
        Callback<ResponseLogUser> callback = new Callback<ResponseLogUser>() {
            @Override
            public void onFailure(Call<ResponseLogUser> call, Throwable t) {
                binding.loginButton.setEnabled(true);
                hideProgress();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<ResponseLogUser> call, Response<ResponseLogUser> response) {
                // The button is re-enabled when any response arrives, before success is checked.
                // On success the progress stays up while the chain goes on.
                binding.loginButton.setEnabled(true);

                if (response.isSuccessful()) {
                    ResponseLogUser logUser = response.body();
                    String token = logUser.getToken();

                    // The token is stored before getCurrentUser runs, because that call and every
                    // later one use getService with true.
                    PreferencesProvider.getPreferences(LoginActivity.this).edit().putString(
                            "ssp_token",
                            token
                    ).apply();

                    loadCurrentUser();
                } else {
                    binding.loginButton.setEnabled(true);
                    hideProgress();
                    showToast(getString(R.string.error));
                }
            }
        };

        ApiClient.getService(this, false).userLogin(email, password).enqueue(callback);
    }

    /**
     * Load the current user, then ask for an email or load projects.
     */

    private void loadCurrentUser() {
        Callback<User> callback = new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                binding.loginButton.setEnabled(true);
                hideProgress();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                logDebug(response.message());

                if (response.isSuccessful() && response.body() != null) {
                    // The user is saved before the email check, so a user with no email is already
                    // in Realm while the ask-email screen is open. onActivityResult removes it if
                    // no email comes back.
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(response.body());
                    realm.commitTransaction();

                    // A null email and an empty email both count as missing.
                    if (response.body().getEmail() == null || response.body().getEmail().length() == 0) {
                        openAskEmailForUser(response.body().getId());
                    } else {
                        loadProjects();
                    }
                } else {
                    binding.loginButton.setEnabled(true);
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
                binding.loginButton.setEnabled(true);
                hideProgress();
                showToast(getString(R.string.error));
            }

            @Override
            public void onResponse(Call<List<Project>> call, Response<List<Project>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty project list undoes the earlier steps: the saved user and the token
                    // are wiped, so nothing stays stored for a user with no project.
                    if (response.body().size() == 0) {
                        clearSession();

                        binding.loginButton.setEnabled(true);
                        hideProgress();
                        showToast(getString(R.string.error_no_project));
                    } else {
                        realm.beginTransaction();
                        List<Project> projects = realm.copyToRealmOrUpdate(response.body());
                        realm.commitTransaction();

                        // Save default project
                        if (projects.size() > 0) {
                            // Each login overwrites the default project with the first project
                            // returned, whatever value was stored before.
                            PreferencesProvider.getPreferences(LoginActivity.this).edit().putInt(
                                    "sp_default_project",
                                    projects.get(0).getId()
                            ).apply();
                        }

                        // Home opens only once the push registration is answered or fails.
                        registerPushToken();
                    }
                } else {
                    binding.loginButton.setEnabled(true);
                    hideProgress();
                    showToast(getString(R.string.error));
                }
            }
        };

        ApiClient.getService(this, true).getProjects().enqueue(callback);
    }

    /**
     * Open dialog to ask user email.
     */

    private void openAskEmailDialog() {
        Intent intent = new Intent(this, AskEmailActivity.class);
        // ask_reason 1 is started without a request code, so nothing from this path reaches
        // onActivityResult.
        intent.putExtra("ask_reason", 1);
        startActivity(intent);
    }

    /**
     * Get the OneSignal push id and send it to the server.
     */

    private void registerPushToken() {
        // The push id from the handler is wrapped in ServerPush and sent through the authenticated
        // service. The second id is ignored.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String pushID, String unused) {
                ServerPush push = new ServerPush(pushID);
                ApiClient.getService(LoginActivity.this, true).pushRegister(push).enqueue(new Callback<PushResponse>() {
                    @Override
                    public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
                        // Home opens whether or not the status is 2xx, as on a failed request.
                        if (response.code() >= 200 && response.code() < 300) {
                            logDebug("User is now register to the push => " + pushID);
                        } else {
                            logDebug("Acme WS did failt registering current user push id :(.");
                        }

                        // Now open home
                        openHomeAndClear();
                    }

                    @Override
                    public void onFailure(Call<PushResponse> call, Throwable t) {
                        logDebug("Acme WS did failt registering current user push id :(.");
                        t.printStackTrace();

                        // A failed request also opens home, so push registration never blocks the
                        // login.
                        openHomeAndClear();
                    }
                });
            }
        });
    }

    /**
     * Open home activity and clear the task.
     */

    private void openHomeAndClear() {
        // currentTabIndex is static and HomeActivity selects it after a short delay. Resetting it
        // here makes a new session open on the first tab instead of one left from an earlier
        // session.
        HomeActivity.currentTabIndex = 0;

        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and everything beneath it from
        // the task. Back from home therefore does not return to login, which is why finish is not
        // called.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Clear every user preference and the realm database.
     */

    private void clearSession() {
        // Clear realm database
        Realm finalRealm = Realm.getDefaultInstance();
        finalRealm.beginTransaction();
        // deleteAll removes every Realm object, including the user, projects and promoter saved in
        // earlier steps.
        finalRealm.deleteAll();
        finalRealm.commitTransaction();
        finalRealm.close();

        // clear() drops every preference key, including the token, the generic flavor and color,
        // and the default project.
        PreferencesProvider.getPreferences(this).edit().clear().apply();
    }
}
