/*
 * Serves as the result of a leaderboards metadata load. The DataHolder is wrapped in a
 * LeaderboardBuffer at construction. On delivery, this object, as the LeaderboardMetadataResult,
 * is passed to the result holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards$LeaderboardMetadataResult;

final class GamesClientImpl$LeaderboardsLoadedCallback extends GamesClientImpl$ResultDataHolderCallback
    implements Leaderboards$LeaderboardMetadataResult
{

    final GamesClientImpl IJ;
    private final LeaderboardBuffer IZ;

    GamesClientImpl$LeaderboardsLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, DataHolder dataholder)
    {
        super(gamesclientimpl, resultHolder, dataholder);
        IJ = gamesclientimpl;
        // Built on the same DataHolder handed to the superclass, so getLeaderboards reads those
        // rows.
        IZ = new LeaderboardBuffer(dataholder);
    }

    protected void a(a$d resultHolder, DataHolder dataholder)
    {
        resultHolder.b(this);
    }

    @Override
    public LeaderboardBuffer getLeaderboards()
    {
        return IZ;
    }

    @Override
    protected void a(Object obj, DataHolder dataholder)
    {
        // Bridges the generic signature to the typed overload; a non-a$d argument throws
        // ClassCastException.
        a((a$d)obj, dataholder);
    }
}
