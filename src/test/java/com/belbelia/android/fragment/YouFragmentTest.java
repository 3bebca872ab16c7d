package com.belbelia.android.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belbelia.android.JobTest;
import com.belbelia.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fr.lelogisbreton.belbelia.android.R;

import static org.robolectric.Shadows.shadowOf;

public class YouFragmentTest extends JobTest {

    @Test
    public void explore() throws Exception {
        signIn("marie.legoff@example.com", "kerlann29");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((AHBottomNavigation) home.findViewById(R.id.home_bottom_navigation)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditText city = home.findViewById(R.id.you_infos_city);
        System.out.println("city " + city.getText() + " zip " + ((EditText) home.findViewById(R.id.you_infos_zip)).getText() + " email " + ((EditText) home.findViewById(R.id.you_infos_email)).getText());
        Toolbar toolbar = home.findViewById(R.id.you_toolbar);
        Menu menu = toolbar.getMenu();
        System.out.println("menu size " + menu.size());
        for (int i = 0; i < menu.size(); i++) System.out.println(" item " + menu.getItem(i).getTitle() + " " + menu.getItem(i).isVisible());
        city.setText("Quimper");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.size(); i++) System.out.println(" item " + menu.getItem(i).getTitle() + " " + menu.getItem(i).isVisible());
        android.view.View saveView = find(toolbar, "Enregistrer");
        System.out.println("save view " + saveView);
        saveView.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " server " + stubs.api.ApiServer.table("users").get(0));
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        System.out.println("stored " + realm.where(com.belbelia.android.model.realm.v2.User.class).findFirst().getCity());
        LinearLayout projects = home.findViewById(R.id.you_projects_layout);
        System.out.println("projects " + projects.getChildCount());
        for (int i = 0; i < projects.getChildCount(); i++) { android.view.View c = projects.getChildAt(i); android.view.View sel = c.findViewById(R.id.project_selected); System.out.println(" p " + (sel == null ? "sep" : ((android.widget.TextView) c.findViewById(R.id.project_name)).getText() + " sel " + sel.getVisibility())); }
        home.findViewById(R.id.you_disconnect).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + dialog + " " + ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after cancel showing " + dialog.isShowing() + " users " + realm.where(com.belbelia.android.model.realm.v2.User.class).findAll().size() + " next " + shadowOf(home).getNextStartedActivity());
        projects.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("switch -> " + next + " flags " + next.getFlags() + " default " + com.belbelia.android.dateformat.PreferencesProvider.getPreferences(home).getInt("sp_default_project", -1));
        HomeActivity home2 = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("home2 tab " + HomeActivity.currentTabIndex);
        ((AHBottomNavigation) home2.findViewById(R.id.home_bottom_navigation)).setCurrentItem(2);
        idleUntil(() -> realm.where(com.belbelia.android.model.realm.v2.Service.class).findAll().size() > 0);
        System.out.println("services " + realm.where(com.belbelia.android.model.realm.v2.Service.class).findAll().get(0).getTitle());
        ((AHBottomNavigation) home2.findViewById(R.id.home_bottom_navigation)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home2.findViewById(R.id.you_disconnect).performClick();
        dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after ok users " + realm.where(com.belbelia.android.model.realm.v2.User.class).findAll().size() + " prefs " + com.belbelia.android.dateformat.PreferencesProvider.getPreferences(home).getAll() + " next " + shadowOf(home2).getNextStartedActivity());
    }

    static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
