/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric): it is not served, and crash reports may only go to
 * localhost here. A plain stand-in: starting the kits reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Starts the Fabric kits of the application. */
public class Fabric {

    private Fabric() {
    }

    /**
     * Starts the given kits for the application of the context.
     */
    public static Fabric with(Context context, Kit... kits) {
        // A new one per call, unlike Fabric's singleton.
        return new Fabric();
    }
}
