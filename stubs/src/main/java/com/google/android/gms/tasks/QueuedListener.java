/*
 * Stand-in for the Play services listener entry that
 * src/main/java/com/google/android/gms/tasks/CompletableTask.java queues: a completion listener with the
 * executor it runs on.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** A completion listener and its executor. */
class QueuedListener<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    QueuedListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Runs the listener on its executor with the completed task. */
    void onComplete(final Task<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });
    }
}
