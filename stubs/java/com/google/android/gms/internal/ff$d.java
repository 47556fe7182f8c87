// Stand-in for Play services' DataHolder callback (com.google.android.gms.internal.ff$d): an event
// whose data comes in a DataHolder. The receiver keeps the holder; an undelivered one is closed.
package com.google.android.gms.internal;

import com.google.android.gms.common.data.DataHolder;

public abstract class ff$d extends ff$b {
    private final DataHolder dataHolder;

    protected ff$d(ff client, Object listener, DataHolder dataHolder) {
        super(client, listener);
        this.dataHolder = dataHolder;
    }

    @Override
    protected final void a(Object listener) {
        a(listener, dataHolder);
    }

    protected abstract void a(Object listener, DataHolder dataHolder);

    @Override
    protected void dx() {
        dataHolder.close();
    }
}
