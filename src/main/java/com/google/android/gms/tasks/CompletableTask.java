/*
 * Keeps a one-shot outcome, either a result or an exception, behind a private lock, and queues
 * listeners added through addOnCompleteListener. Each setter records the outcome under the lock
 * and then flushes the queue outside it. A listener added after completion is flushed at once by
 * flushIfComplete. The strict setters reject a second completion with an IllegalStateException,
 * while the try variants return false.
 */
package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/** Task whose result or exception is set once, after which the queued listeners are notified. */
final class CompletableTask<TResult> extends Task<TResult> {
    /**
     * Written only under the lock and never reset to false, so once it is true the outcome stays
     * fixed.
     */
    private boolean complete;
    private Exception exception;
    private TResult result;
    private final Object lock = new Object();
    private final ListenerQueue<TResult> listeners = new ListenerQueue<>();

    /**
     * Called by setException and setResult inside the lock, so the completion check and the write of
     * complete happen as one step.
     */
    private final void checkNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }

    private final void flushIfComplete() {
        synchronized(this.lock) {
            // complete is read under the lock, but the listeners run after the lock is released.
            // They are flushed only if the task is already complete.
            if(!this.complete) return;
        }
        // The flush happens outside the synchronized block, so listener code never runs while the
        // lock is held.
        this.listeners.flush(this);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        // The listener is queued before flushIfComplete() runs. If the task is still open, the queue
        // is flushed later by whichever set or trySet call completes it.
        this.listeners.add(new QueuedListener<>(executor, listener));
        this.flushIfComplete();
        return this;
    }

    public final void setException(Exception exception) {
        // A null exception is rejected before the lock is taken, which leaves the task open.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized(this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }

        this.listeners.flush(this);
    }

    /**
     * Unlike setException, this accepts a null result and still completes the task successfully.
     */
    public final void setResult(TResult result) {
        synchronized(this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.result = result;
        }

        this.listeners.flush(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized(this.lock) {
            // A task completed with a null result still counts as successful; only a stored
            // exception makes this false.
            return this.complete && this.exception == null;
        }
    }

    @Override
    public final Exception getException() {
        synchronized(this.lock) {
            // Null both while the task is open and after a successful completion.
            return this.exception;
        }
    }

    /**
     * Unlike setException, a second completion is not checked by checkNotComplete(): it returns
     * false and leaves the first result or exception in place.
     */
    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized(this.lock) {
            if(this.complete) {
                return false;
            } else {
                this.complete = true;
                this.exception = exception;
            }
        }

        this.listeners.flush(this);
        return true;
    }

    /**
     * Returns true only for the call that actually completes the task; the lock serialises
     * concurrent callers, so exactly one of them wins.
     */
    public final boolean trySetResult(TResult result) {
        synchronized(this.lock) {
            if(this.complete) {
                return false;
            } else {
                this.complete = true;
                this.result = result;
            }
        }

        this.listeners.flush(this);
        return true;
    }
}
