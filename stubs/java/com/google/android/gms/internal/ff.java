// Stand-in for Play services' client base (com.google.android.gms.internal.ff): the client that
// the binder callbacks hand their callbacks to.
package com.google.android.gms.internal;

public abstract class ff {
    /** Delivers the callback to its listener or result holder, now, on the calling thread. */
    public final void a(ff$b callback) {
        callback.deliver();
    }
}
