/*
 * Stand-in for the Play services listener queue that
 * src/main/java/com/google/android/gms/tasks/CompletableTask.java keeps: listeners wait in it until the
 * task completes, then each is run once.
 */
package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/** The listeners waiting for a task. */
class ListenerQueue<TResult> {
    private final Queue<QueuedListener<TResult>> waiting = new ArrayDeque<>();

    /** Queues a listener. */
    void add(QueuedListener<TResult> entry) {
        synchronized (waiting) {
            waiting.add(entry);
        }
    }

    /** Runs and removes each queued listener with the completed task. */
    void flush(Task<TResult> task) {
        while (true) {
            QueuedListener<TResult> entry;
            synchronized (waiting) {
                entry = waiting.poll();
            }
            if (entry == null) {
                return;
            }
            entry.onComplete(task);
        }
    }
}
