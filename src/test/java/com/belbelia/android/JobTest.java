package com.belbelia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belbelia.android.api.ApiClient;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;

import stubs.api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the API stand-in runs from its seed on this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start(8089, "stubs/seed.json");
    }

    /**
     * Each test is a fresh process: services built for an earlier test's application are dropped.
     */
    @Before
    public void dropServices() {
        ApiClient.clearCache();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /**
     * Stores what a login leaves behind (token, user, projects, the first project as default), as
     * LoginActivity does, so that a job can start on the home screen.
     */
    protected static void signIn(String login, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        String token = ApiClient.getService(context, false).userLogin(login, password).execute().body().getToken();
        preferences.edit().putString("ssp_token", token).commit();
        User user = ApiClient.getService(context, true).getCurrentUser().execute().body();
        List<Project> projects = ApiClient.getService(context, true).getProjects().execute().body();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.copyToRealmOrUpdate(projects);
        realm.commitTransaction();
        realm.close();
        preferences.edit().putInt("sp_default_project", projects.get(0).getId()).commit();
    }

    /**
     * Idles the main looper, where Retrofit and Realm listeners deliver, until the condition holds.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }
}
