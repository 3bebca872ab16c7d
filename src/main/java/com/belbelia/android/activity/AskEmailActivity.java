package com.belbelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belbelia.android.api.ApiClient;
import com.belbelia.android.databinding.AskEmailBinding;
import com.belbelia.android.dateformat.EmailValidator;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.model.retrofit.v2.ServerUserEmail;
import com.belbelia.android.ui.BaseActivity;

import fr.lelogisbreton.belbelia.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for an email address for one of two reasons: "ask_reason" 1 sends a forgot-password
 * request, and 2 updates the user's email and hands it back to the caller.
 */
public class AskEmailActivity extends BaseActivity {
    private AskEmailBinding binding;

    /**
     * Stays 1 (forgot password) when the intent carries no "ask_reason". Any value other than 1 or
     * 2 keeps the layout's texts, and submitEmail then sends nothing.
     */
    private int askReason = 1;
    /**
     * Read from the intent only when "ask_reason" is present; otherwise it stays 0.
     */
    private int userId = 0;

    /*
    Private
     */

    private void sendForgotPassword(String email) {
        // Both paths re-enable the send button and hide the progress that submitEmail set up, so
        // the user can try again.
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Enable the send button
                binding.sendButton.setEnabled(true);

                hideProgress();

                // Check if response is valid
                if (!ApiClient.isValidResponse(response, AskEmailActivity.this)) {
                    // An invalid response returns here without showing either toast.
                    return;
                }

                if (response.isSuccessful()) {
                    showToast(getString(R.string.askemailvc_forgotpassword_success));
                }
                else {
                    showToast(getString(R.string.error));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();

                // Enable the send button
                binding.sendButton.setEnabled(true);

                hideProgress();
                showToast(getString(R.string.error));
            }
        };

        // Send the forgot password to the server
        Call<Void> forgotPasswordCall = ApiClient.getService(AskEmailActivity.this, false).userForgotPassword(email);
        forgotPasswordCall.enqueue(callback);
    }

    /**
     * On a valid response, returns the typed address under "email" with RESULT_OK and closes this
     * screen.
     */
    private void updateEmail(final String emailAddress) {
        Callback<User> updateUserCallback = new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Enable the send button
                binding.sendButton.setEnabled(true);

                hideProgress();

                // Check if the response is valid
                if (ApiClient.isValidResponse(response, AskEmailActivity.this)) {
                    // Simply return the new email to the previous activity
                    Intent output = new Intent();
                    // The address returned is the one that was sent, not anything read from the
                    // response body.
                    output.putExtra("email", emailAddress);
                    setResult(RESULT_OK, output);
                    finish();
                    return;
                }

                showToast(getString(R.string.error));
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Enable the send button
                binding.sendButton.setEnabled(true);

                hideProgress();
                showToast(getString(R.string.error));
            }
        };

        // Add the user email to the server
        ServerUserEmail userEmail = new ServerUserEmail(emailAddress);

        // Uses the userId read in setupViews, which is 0 when no "ask_reason" extra was given.
        Call<User> updateUserCall = ApiClient.getService(AskEmailActivity.this, true).updateUserEmail(userId, userEmail);
        updateUserCall.enqueue(updateUserCallback);
    }

    private void setupViews() {
        // Background
        applyOnboardingBackground(binding.backgroundImage);

        // Check if we've been sent a reason
        if (getIntent().hasExtra("ask_reason")) {
            // Get the reason
            askReason = getIntent().getIntExtra("ask_reason", 1);

            // Get the user ID if we need to update the email address
            userId = getIntent().getIntExtra("intent_user_id", 0);
        }

        /*
        Check for the reason
         */
        switch (askReason) {
            case 1:
                // Forgot password
                binding.titleText.setText(R.string.askemailvc_forgotpassword_title);
                binding.subtitleText.setText(R.string.askemailvc_forgotpassword_subtitle);
                binding.sendButton.setText(R.string.askemailvc_forgotpassword_buttontitle);
                break;
            case 2:
                // Missing email
                binding.titleText.setText(R.string.askemailvc_missingemail_title);
                binding.subtitleText.setText(R.string.askemailvc_missingemail_subtitle);
                binding.sendButton.setText(R.string.askemailvc_missingemail_buttontitle);
                break;
        }

        // Set the editor actions
        binding.sendButton.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Check to see if the "Done" button has been pressed
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Submitting from the keyboard obeys the same enabled state as the button, so
                    // it is blocked while a request is pending or the text is too short.
                    if (binding.sendButton.isEnabled()) {
                        submitEmail();
                    }
                }

                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });

        // Set the textwatchers
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enable the send button only when the email field has more than five characters
                if (binding.emailField.getText().length() > 5) {
                    binding.sendButton.setEnabled(true);
                }
                else {
                    binding.sendButton.setEnabled(false);
                }
            }
        };

        // Add the listeners to the fields
        binding.emailField.addTextChangedListener(textWatcher);

        // Set the email editor actions
        binding.emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Check if the "Done" button has been pressed
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Like the button, this is blocked while a request is pending or the text is
                    // too short.
                    if (binding.sendButton.isEnabled()) {
                        submitEmail();
                    }
                }

                return false;
            }
        });

        // Set the send button click listener
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail();
            }
        });
    }

    /**
     * Validation happens before progress is shown. The send button stays disabled until one of the
     * callbacks re-enables it, so only one request is in flight at a time.
     */
    private void submitEmail() {
        // Get the email address and validate it
        String email = binding.emailField.getText().toString();

        if (!EmailValidator.isValid(email)) {
            hideProgress();
            showToast(getString(R.string.invalid_email));
            return;
        }

        // Show a progress dialog
        showProgress(R.string.loading);

        // Hide the keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Disable the send button
        binding.sendButton.setEnabled(false);

        // Let's see why we're here, to update the email or just forgot password
        if (askReason == 1) {
            sendForgotPassword(email);
        }
        else if (askReason == 2) {
            updateEmail(email);
        }
    }

    /*
    Overrides
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout and set it as the content of the activity
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ask_email);

        // Setup the views
        setupViews();
    }

    @Override
    public String getScreenName() {
        return "/askEmail";
    }
}
