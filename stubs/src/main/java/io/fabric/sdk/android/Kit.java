/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit): see Fabric.
 */
package io.fabric.sdk.android;

/** A service started by Fabric.with. */
public abstract class Kit {
}
