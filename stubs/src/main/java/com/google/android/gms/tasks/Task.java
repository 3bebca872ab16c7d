/*
 * Stand-in for the Play services task type (com.google.android.gms.tasks.Task) that
 * src/main/java/com/google/android/gms/tasks/CompletableTask.java extends: an operation whose result
 * comes later, with listeners told when it completes. The served library's Task declares abstract
 * members CompletableTask does not have, so it can not take this one's place.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** An operation that completes later. */
public abstract class Task<TResult> {

    /**
     * Adds a listener run on the executor once the task completes (at once if it has).
     */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /**
     * Returns whether the task completed without an exception.
     */
    public abstract boolean isSuccessful();

    /**
     * Returns the exception the task failed with, or null.
     */
    public abstract Exception getException();
}
