/*
 * Stand-in for the Play services listener queue that the first commit's com/google/android/gms/d/h.java
 * keeps as g (obfuscated name, kept so that h compiles as it is): listeners wait in it until the task
 * completes, then each is run once.
 */
package com.google.android.gms.d;

import java.util.ArrayDeque;
import java.util.Queue;

/** The listeners waiting for a task. */
class g<TResult> {
    private final Queue<d<TResult>> waiting = new ArrayDeque<>();

    /** Queues a listener. */
    void a(d<TResult> entry) {
        synchronized (waiting) {
            waiting.add(entry);
        }
    }

    /** Runs and removes each queued listener with the completed task. */
    void a(b_2<TResult> task) {
        while (true) {
            d<TResult> entry;
            synchronized (waiting) {
                entry = waiting.poll();
            }
            if (entry == null) {
                return;
            }
            entry.a(task);
        }
    }
}
