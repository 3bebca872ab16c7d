/*
 * Builds and caches two Retrofit services on one Gson setup: a plain one, and one that adds a
 * bearer token to every request. It also offers helpers used around calls. isValidResponse turns a
 * 401 into a full sign-out: it wipes the Realm data and the preferences, drops both services and
 * restarts at onboarding. needsUpdate and markUpdated keep a per-key fetch time in preferences, so
 * a caller can skip a list fetched within the last minute.
 */
package com.belbelia.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belbelia.android.activity.OnboardingActivity;
import com.belbelia.android.dateformat.PreferencesProvider;
import com.belbelia.android.model.realm.v2.RealmInteger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the REST API: the service built on the api_base_url setting, the response check
 * and the fetch-time markers of the cached lists.
 */
public class ApiClient {

    /** Format of every date the API reads and writes. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** A list fetched longer ago than this is fetched again. */
    private static final long UPDATE_INTERVAL = 60 * 1000;

    /**
     * Both services are shared by every caller until clearCache. The static fields are read and
     * written only inside the synchronized methods, so two concurrent first calls still build a
     * single service.
     */
    private static ApiService service;
    private static ApiService authenticatedService;

    /**
     * Returns the API service.
     *
     * @param context       any context of the app.
     * @param authenticated whether calls carry the session token stored under "ssp_token".
     * @return the service, built once and kept until clearCache.
     */
    public static synchronized ApiService getService(Context context, boolean authenticated) {
        // Each kind is built only on its own first request; asking for the authenticated service
        // does not build the plain one, and the reverse also holds.
        if (authenticated && authenticatedService == null) {
            authenticatedService = createService(context, true);
        } else if (!authenticated && service == null) {
            service = createService(context, false);
        }
        return authenticated ? authenticatedService : service;
    }

    /**
     * Drops the built services; the next getService builds them again.
     */
    public static synchronized void clearCache() {
        service = null;
        authenticatedService = null;
    }

    /**
     * Checks a response. A refused session (401) clears the session and opens the onboarding screen.
     *
     * @param response the response to check.
     * @param activity the activity that made the call, may be null.
     * @return true when the response is successful.
     */
    public static boolean isValidResponse(Response<?> response, Activity activity) {
        if (response.isSuccessful()) {
            return true;
        }
        // Other failures, and a 401 with no activity, return false and change nothing.
        if (response.code() == 401 && activity != null) {
            // Clear the realm database and every preference, the token included
            Realm realm = Realm.getDefaultInstance();
            // Realm requires deleteAll to run inside a write transaction, hence the begin and
            // commit around it.
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
            PreferencesProvider.getPreferences(activity).edit().clear().apply();
            // The cached services are dropped as well, so the next session builds fresh ones.
            clearCache();

            Intent intent = new Intent(activity, OnboardingActivity.class);
            // Together the two flags start onboarding in a new task that replaces the current one,
            // so Back cannot return to screens of the ended session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        return false;
    }

    /**
     * Tells whether the list stored under a key must be fetched again.
     *
     * @param preferences the preferences holding the fetch times.
     * @param key         the list's key.
     * @return true when the key was never marked, was removed, or was marked over a minute ago.
     */
    public static boolean needsUpdate(SharedPreferences preferences, String key) {
        // The test is strictly greater, so a key marked at time t is still fresh at t + 60000 ms
        // and stale at t + 60001 ms.
        return !preferences.contains(key) || System.currentTimeMillis() - preferences.getLong(key, 0) > UPDATE_INTERVAL;
    }

    /**
     * Stores the current time as the fetch time of a key.
     *
     * @param preferences the preferences holding the fetch times.
     * @param key         the list's key.
     */
    public static void markUpdated(SharedPreferences preferences, String key) {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static ApiService createService(Context context, boolean authenticated) {
        // The application context is kept rather than the caller's, because the interceptor lives
        // as long as the cached service.
        final Context appContext = context.getApplicationContext();
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (authenticated) {
            client.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // The token is read on every request rather than when the service is built, so
                    // a token saved after login reaches later calls without rebuilding the
                    // service.
                    String token = PreferencesProvider.getPreferences(appContext).getString("ssp_token", "");
                    Request request = chain.request().newBuilder().header("Authorization", "Bearer " + token).build();
                    return chain.proceed(request);
                }
            });
        }

        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .registerTypeAdapter(new TypeToken<RealmList<RealmInteger>>() {}.getType(), new RealmIntegerListAdapter())
                .create();

        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService.class);
    }

    /**
     * Reads a JSON int array into a RealmList of RealmInteger, and writes it back.
     */
    private static class RealmIntegerListAdapter extends TypeAdapter<RealmList<RealmInteger>> {

        /** Makes each RealmInteger from {"value": n}, the model having no setter. */
        private final TypeAdapter<RealmInteger> element = new Gson().getAdapter(RealmInteger.class);

        @Override
        public void write(JsonWriter out, RealmList<RealmInteger> values) throws IOException {
            if (values == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (RealmInteger value : values) {
                // Writes plain numbers, so a list holding 3 and 5 becomes [3,5], the same form
                // that read accepts.
                out.value(value.getValue());
            }
            out.endArray();
        }

        @Override
        public RealmList<RealmInteger> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            RealmList<RealmInteger> values = new RealmList<>();
            in.beginArray();
            while (in.hasNext()) {
                JsonObject value = new JsonObject();
                // Each int is wrapped as {"value": n} and handed to element, so [3,5] becomes two
                // RealmIntegers holding 3 and 5. A non-numeric entry makes nextInt throw.
                value.addProperty("value", in.nextInt());
                values.add(element.fromJsonTree(value));
            }
            in.endArray();
            return values;
        }
    }
}
