/*
 * Robolectric tests of HomeActivity's You tab: saving the edited profile, a failed save, switching
 * the current project and logging out. Each test starts with openYouTab. It signs in, builds the
 * activity, runs the main looper and selects the tab, and it also fills the realm and preferences
 * fields, so those fields must not be read before it runs. The tests then act on views by id and
 * run the looper so posted work ends. Finally they check toasts, dialogs and started intents
 * through Robolectric shadows, the rows ApiServer keeps, and what Realm and the preferences hold.
 */
package com.belbelia.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.activity.OnboardingActivity;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.model.realm.v2.Service;
import com.belbelia.android.model.realm.v2.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;

import stubs.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YouFragmentTest extends JobTest {

    /**
     * The activity's own Realm instance, taken in openYouTab, so the queries below see what the
     * screen stored.
     */
    private Realm realm;
    private SharedPreferences preferences;

    @Test
    public void editShowsSaveWhichSendsStoresAndConfirms() throws Exception {
        HomeActivity home = openYouTab();
        assertEquals("12 rue de Siam", field(home, R.id.you_infos_address));
        assertEquals("29200", field(home, R.id.you_infos_zip));
        assertEquals("Brest", field(home, R.id.you_infos_city));
        assertEquals("0611223344", field(home, R.id.you_infos_mobile));
        assertEquals("marie.legoff@example.com", field(home, R.id.you_infos_email));
        // Nothing has been edited yet, so no shown view carries the save label and saveItem gives
        // null; after the edits below it must give the item.
        assertNull(saveItem(home));

        ((EditText) home.findViewById(R.id.you_infos_city)).setText("Quimper");
        ((EditText) home.findViewById(R.id.you_infos_email)).setText("marie.legoff@exemple.fr");
        saveItem(home).performClick();
        // The save result comes later, so the looper keeps running until some toast exists; the
        // next line then tells the success text from the error text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.youvc_saved), ShadowToast.getTextOfLatestToast());
        // Both the server's first users row and the local User must hold the edits: the change was
        // sent and also kept on the device.
        assertEquals("Quimper", ApiServer.table("users").get(0).getAsJsonObject().get("city").getAsString());
        assertEquals("marie.legoff@exemple.fr", ApiServer.table("users").get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("Quimper", realm.where(User.class).findFirst().getCity());
    }

    @Test
    public void saveFailureShowsErrorToast() throws Exception {
        HomeActivity home = openYouTab();
        ((EditText) home.findViewById(R.id.you_infos_city)).setText("Quimper");
        // With the server stopped the save can only fail, so the error toast shows and the stored
        // city stays Brest.
        ApiServer.stop();
        saveItem(home).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("Brest", realm.where(User.class).findFirst().getCity());
    }

    @Test
    public void switchProjectClearsItsDataAndReopensHomeOnTheOther() throws Exception {
        HomeActivity home = openYouTab();
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(2);
        // Opening the tab at index 2 first gives the current project two services and the
        // sp_pratical_services key, so the switch below has data to clear; both are awaited.
        idleUntil(() -> realm.where(Service.class).findAll().size() == 2 && preferences.contains("sp_pratical_services"));
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(3);
        ViewGroup projects = home.findViewById(R.id.you_projects_layout);
        View current = projects.getChildAt(0);
        View other = projects.getChildAt(2);
        assertEquals("Les Jardins de l'Odet", ((TextView) current.findViewById(R.id.project_name)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.project_selected).getVisibility());
        assertEquals("Résidence Ker Avel", ((TextView) other.findViewById(R.id.project_name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.project_selected).getVisibility());

        // The checks after this click run without idling the looper, so storing project id 2,
        // dropping the old services from preferences and Realm, and starting a task-clearing
        // HomeActivity all happen within the click.
        other.performClick();
        assertEquals(2, preferences.getInt("sp_default_project", -1));
        assertFalse(preferences.contains("sp_pratical_services"));
        assertEquals(0, realm.where(Service.class).findAll().size());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The recorded intent is replayed into a fresh activity; its tab 2 now loads one service,
        // Déménagement, not the first project's two, so the new default project is the one used.
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ((AHBottomNavigation) reopened.findViewById(R.id.home_bottom_navigation)).setCurrentItem(2);
        idleUntil(() -> realm.where(Service.class).findAll().size() == 1);
        assertEquals("Déménagement", realm.where(Service.class).findFirst().getTitle());
    }

    @Test
    public void logoutAsksThenCancelKeepsAndOkClearsAndOpensOnboarding() throws Exception {
        HomeActivity home = openYouTab();
        home.findViewById(R.id.you_disconnect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.youvc_disconnectalert_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel must change nothing: the User and the ssp_token key stay and no activity is
        // started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, realm.where(User.class).findAll().size());
        assertTrue(preferences.contains("ssp_token"));
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.you_disconnect).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, realm.where(User.class).findAll().size());
        assertEquals(0, realm.where(Document.class).findAll().size());
        assertTrue(preferences.getAll().isEmpty());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signs in and opens home on the You tab. */
    private HomeActivity openYouTab() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        realm = home.realm;
        preferences = PreferencesProvider.getPreferences(home);
        // idle() runs only tasks already due, so the clock is moved 1500 ms ahead to let delayed
        // work posted at startup run before the tab change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String field(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The toolbar's shown save item, or null. */
    private static View saveItem(HomeActivity home) {
        // The item is found by its label rather than an id, so the looper runs first to put
        // pending menu changes in place before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return find(home.findViewById(R.id.you_toolbar), home.getString(R.string.save));
    }

    /**
     * Depth-first, each view before its children and children in index order; the first shown
     * TextView whose characters equal the label wins, and isShown needs every ancestor visible, so
     * a hidden view with that text is passed over.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The ViewGroup test sits in the loop condition, so a leaf is never cast: its loop runs
        // zero times and it falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
