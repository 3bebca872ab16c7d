package com.belbelia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.Promoter;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.BaseActivity;
import com.belbelia.android.ui.ThemeColors;

import io.realm.Realm;

public class LauncherActivity extends BaseActivity {

    //region Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The color is applied before routing, so the next screen starts with the promoter color.
        applyPromoterColor();

        if (isLoggedIn()) {
            openHome();
        } else {
            openOnboarding();
        }
    }

    //endregion

    /**
     * Change the theme color depending on the application package name and the stored promoter.
     */

    private void applyPromoterColor() {
        // Only the generic package reads the stored promoter. Other packages keep their color.
        if (getPackageName().equals("fr.belbelia.belbelia.android")) {
            Promoter promoter = this.realm.where(Promoter.class).findFirst();

            if (promoter != null) {
                ThemeColors.setPrimaryColor(Color.parseColor(promoter.getColor()));
            }
        }
    }

    /**
     * Return true if a user and at least one project are stored.
     *
     * @return boolean true if logged in and project list is over zero.
     */

    private boolean isLoggedIn() {
        Realm finalRealm = Realm.getDefaultInstance();

        // Check user and project list
        User user = finalRealm.where(User.class).findFirst();
        Project project = finalRealm.where(Project.class).findFirst();

        // A stored user without any stored project counts as logged out and is sent to onboarding.
        boolean loggedIn = user != null && project != null;
        finalRealm.close();
        return loggedIn;
    }

    /**
     * Open the onboarding activity and finish actual.
     */

    private void openOnboarding() {
        Intent i = new Intent(LauncherActivity.this, OnboardingActivity.class);
        i.putExtra("intent_clean", true);
        startActivity(i);
        finish();
    }

    /**
     * Open the main activity and finish actual.
     */

    private void openHome() {
        Intent i = new Intent(LauncherActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }
}
