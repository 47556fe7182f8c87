/*
 * Receives a loaded-games DataHolder through the g override, wraps it with the stored result
 * holder in a GamesLoadedCallback, and hands that callback to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$GamesLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    /**
     * Holds the value fq.b returns for the constructor's holder; every g call reuses this same
     * holder.
     */
    private final a$d wH;

    GamesClientImpl$GamesLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void g(DataHolder dataholder)
    {
        IJ.a(new GamesClientImpl$GamesLoadedCallback(IJ, wH, dataholder));
    }
}
