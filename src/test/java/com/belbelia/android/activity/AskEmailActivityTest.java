/*
 * Tests the forgot-password screen reached from LoginActivity against ApiServer. A valid address
 * must reach the server as one reset request and bring up the success toast, and a malformed one
 * must be refused without any request.
 */
package com.belbelia.android.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelia.android.JobTest;

import fr.lelogisbreton.belbelia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AskEmailActivityTest extends JobTest {

    private static AskEmailActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_ask_email).performClick();
        Intent ask = shadowOf(login).getNextStartedActivity();
        // Reason 1 is the value the login screen's link puts in ask_reason, and the title check in
        // the first test depends on it.
        assertEquals(1, ask.getIntExtra("ask_reason", 0));
        return Robolectric.buildActivity(AskEmailActivity.class, ask).setup().get();
    }

    private static void send(AskEmailActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.ask_email_email_field)).setText(email);
        activity.findViewById(R.id.ask_email_send).performClick();
    }

    @Test
    public void knownEmailAsksTheServerForAReset() throws Exception {
        AskEmailActivity activity = openFromLogin();
        assertEquals(activity.getString(R.string.askemailvc_forgotpassword_title), ((TextView) activity.findViewById(R.id.ask_email_title)).getText().toString());
        send(activity, "marie.legoff@example.com");
        String success = activity.getString(R.string.askemailvc_forgotpassword_success);
        // The reset request completes asynchronously and its toast is posted on the main looper,
        // so the test idles until that toast appears.
        idleUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // ApiServer keeps every address it received, so this also shows the request was sent
        // exactly once.
        assertEquals(Collections.singletonList("marie.legoff@example.com"), ApiServer.resetRequests());
    }

    @Test
    public void invalidEmailShowsToastAndSendsNothing() {
        AskEmailActivity activity = openFromLogin();
        send(activity, "marie.legoff");
        // This is checked straight after the click with no idling, so the rejection must happen
        // synchronously.
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.resetRequests().isEmpty());
    }
}
