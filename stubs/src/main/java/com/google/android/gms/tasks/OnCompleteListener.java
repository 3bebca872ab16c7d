/*
 * Stand-in for the Play services completion listener (com.google.android.gms.tasks.OnCompleteListener)
 * that src/main/java/com/google/android/gms/tasks/CompletableTask.java takes.
 */
package com.google.android.gms.tasks;

/** Told when a task completes. */
public interface OnCompleteListener<TResult> {

    /**
     * Called with the completed task.
     */
    void onComplete(Task<TResult> task);
}
