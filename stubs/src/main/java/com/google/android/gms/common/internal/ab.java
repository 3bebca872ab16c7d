/*
 * Stand-in for the Play services precondition checks that the first commit's
 * com/google/android/gms/d/h.java calls as com.google.android.gms.common.internal.ab (obfuscated name,
 * kept so that h compiles as it is): argument and state checks that throw.
 */
package com.google.android.gms.common.internal;

/** Precondition checks. */
public final class ab {

    private ab() {
    }

    /**
     * Throws an IllegalStateException with the message when the state does not hold.
     */
    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Throws a NullPointerException with the message when the reference is null; returns it.
     */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
