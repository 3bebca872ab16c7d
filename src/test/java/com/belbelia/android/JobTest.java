/*
 * Test base that runs ApiServer on port 8089 from a seed file around each test and clears
 * ApiClient's cached services. It gives subclasses helpers to reseed the server, to replace it
 * with one that answers a fixed status, to sign in through ApiClient, and to pump the main looper
 * until a condition holds.
 */
package com.belbelia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belbelia.android.api.ApiClient;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import io.realm.Realm;

import stubs.api.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the API stand-in runs from its seed on this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Static so that the static helper can set it; stopServer shuts it down and clears it after
     * every test.
     */
    private static HttpServer refusingServer;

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
        if (refusingServer != null) {
            refusingServer.stop(0);
            refusingServer = null;
        }
    }

    /**
     * Restarts the stand-in on its seed as changed by the given edit.
     */
    protected static void restartServer(Consumer<JsonObject> edit) throws Exception {
        // The seed is reread from disk on each call, so edits made by an earlier restart never
        // accumulate.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The edited seed goes through a temporary file because ApiServer.start takes a file path.
        ApiServer.start(8089, file.getPath());
    }

    /**
     * Puts in the stand-in's place a server that answers every request with the given status.
     */
    protected static void answerEveryRequestWith(final int status) throws Exception {
        // ApiServer is stopped first because the replacement server binds the same port, 8089.
        ApiServer.stop();
        refusingServer = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        refusingServer.createContext("/", exchange -> {
            // A length of -1 tells HttpServer to send no body, so every request gets only the
            // status line and headers.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        refusingServer.start();
    }

    /**
     * Stores what a login leaves behind (token, user, projects, the first project as default), as
     * LoginActivity does, so that a job can start on the home screen.
     */
    protected static void signIn(String login, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferencesProvider.getPreferences(context);
        String token = ApiClient.getService(context, false).userLogin(login, password).execute().body().getToken();
        // commit() writes synchronously, so the token is stored before the calls made with
        // getService(context, true).
        preferences.edit().putString("ssp_token", token).commit();
        User user = ApiClient.getService(context, true).getCurrentUser().execute().body();
        List<Project> projects = ApiClient.getService(context, true).getProjects().execute().body();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces rows that share a primary key, so calling signIn twice does
        // not duplicate projects.
        realm.copyToRealmOrUpdate(user);
        realm.copyToRealmOrUpdate(projects);
        realm.commitTransaction();
        realm.close();
        // An empty project list makes get(0) throw IndexOutOfBoundsException, so the seed must
        // give the user at least one project.
        preferences.edit().putInt("sp_default_project", projects.get(0).getId()).commit();
    }

    /**
     * Idles the main looper, where Retrofit and Realm listeners deliver, until the condition holds.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 25 ms sleep each cap the sleeping at about 5 seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs the callbacks already posted, so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }
}
