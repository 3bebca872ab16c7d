/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): it is not served, and crash reports may
 * only go to localhost here. A plain kit for Fabric.with that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash reporting kit. */
public class Crashlytics extends Kit {
}
