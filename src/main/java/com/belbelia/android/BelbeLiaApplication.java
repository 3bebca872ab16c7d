/*
 * Sets up process-wide services when the app starts and turns opened push notifications into
 * navigation state for the home screen. onCreate loads theme colours, starts crash reporting,
 * configures the default Realm database and registers this object as the OneSignal open handler.
 * It then resets the static fields on HomeActivity. When a notification is opened,
 * notificationOpened and routeUrl write the tab index and pending conversation, event or
 * practical-page values into those same static fields. getTracker lazily builds one shared
 * analytics tracker and guards it with the instance lock.
 */
package com.belbelia.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.belbelia.android.activity.HomeActivity;
import com.belbelia.android.ui.ThemeColors;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import fr.lelogisbreton.belbelia.android.R;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BelbeLiaApplication extends Application implements OneSignal.NotificationOpenedHandler {
  private Tracker tracker;

  /**
   * Synchronized so concurrent first callers cannot each build a tracker. After the first call,
   * every later call returns the same instance.
   */
  public synchronized Tracker getTracker() {
    if (this.tracker == null) {
      GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
      String id = this.getString(R.string.google_analytics_id);
      // A missing or empty id still yields a tracker, but tracker.setSessionTimeout(15000L) is applied only when a
      // real id is configured.
      if ((id == null) || id.isEmpty()) {
        this.tracker = ga.newTracker("");
      } else {
        this.tracker = ga.newTracker(id);
        this.tracker.setSessionTimeout(15000L);
      }
    }

    return this.tracker;
  }

  @Override
  public void notificationOpened(OSNotificationOpenResult result) {
    // Tab 0 is set before the payload is read. A notification with no data, no "url" key or an
    // unmatched path therefore still lands on the first tab.
    HomeActivity.currentTabIndex = 0;
    try {
      // Any exception on this path is printed and swallowed so a malformed notification cannot
      // crash the handler. This includes a JSONException from getString or a null link in the
      // result chain.
      JSONObject payload = result.notification.payload.additionalData;
      if (payload == null) return;
      if (payload.has("url")) {
        String urlPath = payload.getString("url");
        this.routeUrl(urlPath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Selects the home tab and the item to open from a notification's url path. */
  public void routeUrl(String urlPath) {
    // The checks run in sequence and none returns early, so a later match overwrites the tab
    // chosen by an earlier one. "$" makes this match only a path ending in "/conversations", not
    // "/conversations/42". routeUrl never clears pending ids, so values left by an earlier call
    // stay in place.
    if (Pattern.compile("\\/conversations$")
      .matcher(urlPath)
      .find()) {
      HomeActivity.currentTabIndex = 1;
    }
    // Group 1 takes everything after the slash. For "/conversations/42" that is "42", and the tab
    // becomes 1.
    Matcher conversationMatcher = Pattern.compile("\\/conversations\\/(.+)")
      .matcher(urlPath);
    if (conversationMatcher.find()) {
      String id = conversationMatcher.group(1);
      HomeActivity.currentTabIndex = 1;
      HomeActivity.pendingConversationId = id;
    }
    Matcher eventMatcher = Pattern.compile("\\/events\\/(.+)")
      .matcher(urlPath);
    // For "/events/7/documents" the id becomes "7/documents" and the tab 0. The "/documents" check
    // below then changes the tab to 2 with page 0.
    if (eventMatcher.find()) {
      String id = eventMatcher.group(1);
      HomeActivity.currentTabIndex = 0;
      HomeActivity.pendingEventId = id;
    }
    // These three patterns have no anchors, so they match anywhere in the path. Each one picks a
    // sub-page (0, 1 or 2) of tab 2.
    if (Pattern.compile("\\/documents")
      .matcher(urlPath)
      .find()) {
      HomeActivity.currentTabIndex = 2;
      HomeActivity.pendingPracticalPage = 0;
    }
    if (Pattern.compile("\\/services")
      .matcher(urlPath)
      .find()) {
      HomeActivity.currentTabIndex = 2;
      HomeActivity.pendingPracticalPage = 1;
    }
    if (Pattern.compile("\\/tips")
      .matcher(urlPath)
      .find()) {
      HomeActivity.currentTabIndex = 2;
      HomeActivity.pendingPracticalPage = 2;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Colours are loaded first so they are ready before any screen reads ThemeColors.
    ThemeColors.loadColors(this);

    Fabric.with(this, new Crashlytics());
    // Realm.init must run before the configuration is built and set as the default.
    // deleteRealmIfMigrationNeeded drops the local database instead of migrating it when the
    // schema changes.
    Realm.init(this);
    RealmConfiguration config = new RealmConfiguration.Builder().name("default.realm")
      .deleteRealmIfMigrationNeeded()
      .build();
    Realm.setDefaultConfiguration(config);

    OneSignal.startInit(this)
      .setNotificationOpenedHandler(this)
      .init();
    // Puts the static navigation fields back to their defaults: the first tab, empty pending ids
    // and sub-page 0.
    HomeActivity.currentTabIndex = 0;
    HomeActivity.pendingConversationId = "";
    HomeActivity.pendingEventId = "";
    HomeActivity.pendingPracticalPage = 0;
  }
}
