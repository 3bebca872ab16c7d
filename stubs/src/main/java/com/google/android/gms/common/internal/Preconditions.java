/*
 * Stand-in for the Play services precondition checks (com.google.android.gms.common.internal.Preconditions)
 * that src/main/java/com/google/android/gms/tasks/CompletableTask.java calls: argument and state checks
 * that throw.
 */
package com.google.android.gms.common.internal;

/** Precondition checks. */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws an IllegalStateException with the message when the state does not hold.
     */
    public static void checkState(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Throws a NullPointerException with the message when the reference is null; returns it.
     */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
