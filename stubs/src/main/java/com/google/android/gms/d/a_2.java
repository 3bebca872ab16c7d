/*
 * Stand-in for the Play services completion listener that the first commit's
 * com/google/android/gms/d/h.java takes as a_2 (obfuscated name, kept so that h compiles as it is).
 */
package com.google.android.gms.d;

/** Told when a task completes. */
public interface a_2<TResult> {

    /**
     * Called with the completed task.
     */
    void a(b_2<TResult> task);
}
