/*
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): it is not served, and the push service
 * can't be had here. It gives this install a stable push id (a UUID kept in the app's
 * SharedPreferences), answers idsAvailable with it, and hands notification opens to the registered
 * handler.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Push service entry point. */
public class OneSignal {
    private static final String PREFERENCES = "onesignal";
    private static final String PUSH_ID = "push_id";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static final List<IdsAvailableHandler> pendingIds = new ArrayList<>();

    /** Told when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Told this install's ids once they are known. */
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Settings given before init(). */
    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the handler told of opened notifications.
         */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Starts the service with these settings.
         */
        public void init() {
            List<IdsAvailableHandler> waiting;
            synchronized (OneSignal.class) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                openedHandler = handler;
                waiting = new ArrayList<>(pendingIds);
                pendingIds.clear();
            }
            for (IdsAvailableHandler idsHandler : waiting) {
                idsAvailable(idsHandler);
            }
        }
    }

    /**
     * Begins the service's settings; init() ends them.
     */
    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Tells the handler, on the main thread, this install's push id (no registration id: there is no
     * push service). Before init() the handler waits for it.
     */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        final Context context;
        synchronized (OneSignal.class) {
            if (appContext == null) {
                pendingIds.add(handler);
                return;
            }
            context = appContext;
        }
        final String pushId = pushId(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(pushId, null);
            }
        });
    }

    /**
     * What the push service does when the user opens a notification carrying the given data: the
     * handler set at init() is told.
     */
    public static void handleNotificationOpen(JSONObject additionalData) {
        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = openedHandler;
        }
        if (handler != null) {
            handler.notificationOpened(new OSNotificationOpenResult(additionalData));
        }
    }

    private static synchronized String pushId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String pushId = preferences.getString(PUSH_ID, null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
            preferences.edit().putString(PUSH_ID, pushId).apply();
        }
        return pushId;
    }
}
