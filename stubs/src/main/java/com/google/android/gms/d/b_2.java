/*
 * Stand-in for the Play services task type that the first commit's com/google/android/gms/d/h.java
 * extends as b_2 (obfuscated name, kept so that h compiles as it is): an operation whose result comes
 * later, with listeners told when it completes.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

/** An operation that completes later. */
public abstract class b_2<TResult> {

    /**
     * Adds a listener run on the executor once the task completes (at once if it has).
     */
    public abstract b_2<TResult> a(Executor executor, a_2<TResult> listener);

    /**
     * Returns whether the task completed without an exception.
     */
    public abstract boolean a();

    /**
     * Returns the exception the task failed with, or null.
     */
    public abstract Exception b();
}
