/*
 * Receives a leaderboards DataHolder through the c override, wraps it with the stored result
 * holder in a LeaderboardsLoadedCallback, and hands that callback to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$LeaderboardsLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    /**
     * Holds the value fq.b returns for the constructor's holder; each c call reuses it.
     */
    private final a$d wH;

    GamesClientImpl$LeaderboardsLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void c(DataHolder dataholder)
    {
        IJ.a(new GamesClientImpl$LeaderboardsLoadedCallback(IJ, wH, dataholder));
    }
}
