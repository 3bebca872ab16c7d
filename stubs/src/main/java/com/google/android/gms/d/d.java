/*
 * Stand-in for the Play services listener entry that the first commit's com/google/android/gms/d/h.java
 * queues as d (obfuscated name, kept so that h compiles as it is): a completion listener with the
 * executor it runs on.
 */
package com.google.android.gms.d;

import java.util.concurrent.Executor;

/** A completion listener and its executor. */
class d<TResult> {
    private final Executor executor;
    private final a_2<TResult> listener;

    d(Executor executor, a_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Runs the listener on its executor with the completed task. */
    void a(final b_2<TResult> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
    }
}
