/*
 * Turns a status int into a Status at construction. When a(Object) runs, it passes that Status,
 * not this object, to the result holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$NotifyAclUpdatedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final Status wJ;

    GamesClientImpl$NotifyAclUpdatedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, int i)
    {
        super(gamesclientimpl, resultHolder);
        IJ = gamesclientimpl;
        // The Status is built once, so every delivery carries the same status code.
        wJ = new Status(i);
    }

    protected void c(a$d resultHolder)
    {
        resultHolder.b(wJ);
    }

    @Override
    protected void a(Object obj)
    {
        // A non-a$d argument throws ClassCastException here.
        c((a$d)obj);
    }

    @Override
    protected void dx()
    {
    }
}
