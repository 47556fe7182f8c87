/*
 * Serves as the result of a leaderboard-scores load built from two DataHolders. The first holder
 * yields at most one frozen leaderboard. The second backs the score buffer and is the only holder
 * given to the superclass. On delivery, this object, as the LoadScoresResult, goes to the result
 * holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardEntity;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards$LoadScoresResult;

final class GamesClientImpl$LeaderboardScoresLoadedCallback extends GamesClientImpl$ResultDataHolderCallback
    implements Leaderboards$LoadScoresResult
{

    final GamesClientImpl IJ;
    private final LeaderboardEntity IX;
    private final LeaderboardScoreBuffer IY;

    GamesClientImpl$LeaderboardScoresLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, DataHolder dataholder, DataHolder dataholder1)
    {
        // Only the scores holder goes to the superclass; the leaderboard holder is consumed and
        // closed inside this constructor.
        super(gamesclientimpl, resultHolder, dataholder1);
        IJ = gamesclientimpl;
        LeaderboardBuffer leaderboardbuffer = new LeaderboardBuffer(dataholder);
        try
        {
            // For a holder with 3 rows, row 0 is frozen into IX; with 0 rows IX is null, so
            // getLeaderboard can return null.
            if(leaderboardbuffer.getCount() > 0)
                IX = (LeaderboardEntity)((Leaderboard)leaderboardbuffer.get(0)).freeze();
            else
                IX = null;
        }
        finally
        {
            // Closing in finally releases the leaderboard buffer even if get or freeze throws,
            // while the frozen copy in IX stays usable.
            leaderboardbuffer.close();
        }
        // The score buffer stays open on the scores holder, so getScores reads live rows.
        IY = new LeaderboardScoreBuffer(dataholder1);
    }

    protected void a(a$d resultHolder, DataHolder dataholder)
    {
        resultHolder.b(this);
    }

    @Override
    public Leaderboard getLeaderboard()
    {
        return IX;
    }

    @Override
    public LeaderboardScoreBuffer getScores()
    {
        return IY;
    }

    @Override
    protected void a(Object obj, DataHolder dataholder)
    {
        // A non-a$d argument throws ClassCastException here.
        a((a$d)obj, dataholder);
    }
}
