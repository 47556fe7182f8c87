/*
 * The two-holder a override wraps both DataHolders, in the order received, together with the
 * stored result holder in a LeaderboardScoresLoadedCallback, then hands it to the client's a
 * method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$LeaderboardScoresLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    private final a$d wH;

    GamesClientImpl$LeaderboardScoresLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void a(DataHolder dataholder, DataHolder dataholder1)
    {
        // The callback constructor reads the first holder as leaderboards and the second as
        // scores, so swapping them breaks the result.
        IJ.a(new GamesClientImpl$LeaderboardScoresLoadedCallback(IJ, wH, dataholder, dataholder1));
    }
}
