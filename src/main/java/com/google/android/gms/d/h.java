package com.google.android.gms.d;

import com.google.android.gms.common.internal.ab;

import java.util.concurrent.Executor;

/** Task whose result or exception is set once, after which the queued listeners are notified. */
final class h<TResult> extends b_2<TResult> {
    private boolean c;
    private Exception e;
    private TResult d;
    private final Object a = new Object();
    private final g<TResult> b = new g<>();

    /**
     * Called by a(Exception) and a(TResult) inside the lock on a, so the completion check and the
     * write of c happen as one step.
     */
    private final void c() {
        ab.a(!this.c, "Task is already complete");
    }

    private final void d() {
        synchronized(this.a) {
            // c is read under the lock, but b.a runs after the lock is released. b.a is called
            // only if the task is already complete.
            if(!this.c) return;
        }
        this.b.a(this);
    }

    @Override
    public final b_2<TResult> a(Executor executor, a_2<TResult> listener) {
        // The listener is queued before d() runs. If the task is still open, b.a is called later
        // by whichever a(...) or b(...) completes it.
        this.b.a(new d(executor, listener));
        this.d();
        return this;
    }

    public final void a(Exception exception) {
        ab.a(exception, "Exception must not be null");
        synchronized(this.a) {
            this.c();
            this.c = true;
            this.e = exception;
        }

        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized(this.a) {
            this.c();
            this.c = true;
            this.d = result;
        }

        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized(this.a) {
            // A task completed with a null result still counts as successful; only a stored
            // exception makes this false.
            return this.c && this.e == null;
        }
    }

    @Override
    public final Exception b() {
        synchronized(this.a) {
            return this.e;
        }
    }

    /**
     * Unlike a(...), a second completion is not checked by c(): it returns false and leaves the
     * first result or exception in place.
     */
    public final boolean b(Exception exception) {
        ab.a(exception, "Exception must not be null");
        synchronized(this.a) {
            if(this.c) {
                return false;
            } else {
                this.c = true;
                this.e = exception;
            }
        }

        this.b.a(this);
        return true;
    }

    public final boolean b(TResult result) {
        synchronized(this.a) {
            if(this.c) {
                return false;
            } else {
                this.c = true;
                this.d = result;
            }
        }

        this.b.a(this);
        return true;
    }
}
