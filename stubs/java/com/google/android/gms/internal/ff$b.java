// Stand-in for Play services' listener callback (com.google.android.gms.internal.ff$b): one event
// for one listener or result holder, delivered by its client.
package com.google.android.gms.internal;

public abstract class ff$b {
    private final Object listener;

    /** The listener may be null; the subclass decides what that means. */
    protected ff$b(ff client, Object listener) {
        this.listener = listener;
    }

    /** Hands the event to the listener. */
    protected abstract void a(Object listener);

    /** Frees what the callback holds when it could not be delivered. */
    protected abstract void dx();

    final void deliver() {
        try {
            a(listener);
        } catch (RuntimeException e) {
            dx();
            throw e;
        }
    }
}
