/*
 * Drives the login screen against the stub API server and checks what a sign-in leaves behind: the
 * stored token and default project, the user and projects in Realm, and the push id the server
 * holds. typeAndLogin fills the form and clicks the button. awaitStarted then steps the looper
 * until a screen is started. The other tests cover a push registration that fails once the server
 * is stopped, a wrong password, and the email the server asks for, which AskEmailActivity supplies
 * or which ends the session when the user cancels.
 */
package com.belbelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.belbelia.android.JobTest;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.User;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends JobTest {

    /**
     * Builds a fresh login screen, types both fields and clicks the button, then returns at once
     * so that each test can choose how long to wait.
     */
    private static LoginActivity typeAndLogin(String login, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(login);
        // With only the email typed, the button must still be disabled, so the password is needed
        // before the click can do anything.
        assertFalse(activity.findViewById(R.id.login_button).isEnabled());
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    /**
     * The lambda cannot assign a local variable, so the one-slot array carries the intent out of
     * the polling loop. Each intent can be read from the queue only once, so the intent that ended
     * the wait must be kept rather than read again.
     */
    private static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void loginStoresSessionRegistersPushAndOpensHome() throws Exception {
        LoginActivity activity = typeAndLogin("marie.legoff@example.com", "kerlann29");
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());

        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        // A token in the preferences and project 1 as the default project show that the session
        // was stored before home opened.
        assertFalse(preferences.getString("ssp_token", "").isEmpty());
        assertEquals(1, preferences.getInt("sp_default_project", -1));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(User.class).findFirst().getId());
        assertEquals(2, realm.where(Project.class).findAll().size());
        realm.close();
        String pushId = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE).getString("push_id", null);
        // The push id that the OneSignal preferences hold must be the only id the server has
        // recorded for user 1.
        assertEquals(Collections.singletonList(pushId), ApiServer.pushIds(1));
    }

    @Test
    public void aFailedPushRegistrationStillOpensHome() throws Exception {
        LoginActivity activity = typeAndLogin("marie.legoff@example.com", "kerlann29");
        // Steps the main looper until the projects are stored: the push registration comes next.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Realm realm = Realm.getDefaultInstance();
        // Runs at most 500 rounds. An idle looper means the work is running off the main thread,
        // so the loop sleeps 10 ms and checks again; otherwise it runs one main-thread task.
        // Stopping as soon as projects exist leaves the push registration still to run.
        for (int i = 0; i < 500 && realm.where(Project.class).findAll().isEmpty(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // With the server gone, the push registration that follows must fail, yet home must still
        // open and no push id may be recorded for user 1.
        ApiServer.stop();
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(ApiServer.pushIds(1).isEmpty());
    }

    @Test
    public void wrongPasswordShowsErrorAndGivesTheButtonBack() throws Exception {
        final LoginActivity activity = typeAndLogin("marie.legoff@example.com", "wrong");
        // Waits for both signs of the failure, because the button comes back and the toast appears
        // in separate steps.
        idleUntil(() -> activity.findViewById(R.id.login_button).isEnabled() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(Realm.getDefaultInstance().where(User.class).findAll().isEmpty());
    }

    @Test
    public void missingEmailIsAskedSavedAndLoginResumes() throws Exception {
        // This account signs in without an email, so the login starts the screen that asks for one
        // instead of home.
        LoginActivity login = typeAndLogin("C-1002", "menez56");
        Intent ask = awaitStarted(login);
        assertEquals(AskEmailActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("ask_reason", 0));

        final AskEmailActivity askEmail = Robolectric.buildActivity(AskEmailActivity.class, ask).setup().get();
        ((EditText) askEmail.findViewById(R.id.ask_email_email_field)).setText("yann.menez@example.com");
        askEmail.findViewById(R.id.ask_email_send).performClick();
        idleUntil(askEmail::isFinishing);
        assertEquals("yann.menez@example.com", ApiServer.table("users").get(1).getAsJsonObject().get("email").getAsString());

        // Robolectric does not send a result back between activities, so the email screen's result
        // intent is passed to the login screen by hand, which resumes the login and opens home.
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, shadowOf(askEmail).getResultIntent());
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void cancellingTheAskedEmailEndsTheSession() throws Exception {
        LoginActivity login = typeAndLogin("C-1002", "menez56");
        Intent ask = awaitStarted(login);
        // The progress dialog is still showing while the email is asked for, and it must close
        // once the answer is a cancel.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(login).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a cancel, no token and no user may remain, so the half-made session is undone.
        assertFalse(PreferencesProvider.getPreferences(login).contains("ssp_token"));
        assertTrue(Realm.getDefaultInstance().where(User.class).findAll().isEmpty());
    }
}
