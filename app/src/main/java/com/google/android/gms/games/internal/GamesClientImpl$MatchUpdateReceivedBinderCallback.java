/*
 * Turns turn-based match events into listener callbacks. The r override reads the first match from
 * a DataHolder, freezes it and queues a MatchUpdateReceivedCallback. The onTurnBasedMatchRemoved
 * override queues a MatchRemovedCallback carrying the id. Both go through the client's a method
 * with the same listener Jc.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;

final class GamesClientImpl$MatchUpdateReceivedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    private final OnTurnBasedMatchUpdateReceivedListener Jc;

    GamesClientImpl$MatchUpdateReceivedBinderCallback(GamesClientImpl gamesclientimpl, OnTurnBasedMatchUpdateReceivedListener onturnbasedmatchupdatereceivedlistener)
    {
        super();
        IJ = gamesclientimpl;
        Jc = onturnbasedmatchupdatereceivedlistener;
    }

    @Override
    public void onTurnBasedMatchRemoved(String s)
    {
        IJ.a(new GamesClientImpl$MatchRemovedCallback(IJ, Jc, s));
    }

    @Override
    public void r(DataHolder dataholder)
    {
        // Only row 0 is used; freezing copies the match so it stays valid once the buffer is
        // closed below.
        TurnBasedMatchBuffer turnbasedmatchbuffer = new TurnBasedMatchBuffer(dataholder);
        TurnBasedMatch match = null;
        try
        {
            if(turnbasedmatchbuffer.getCount() > 0)
                match = (TurnBasedMatch)((TurnBasedMatch)turnbasedmatchbuffer.get(0)).freeze();
        }
        finally
        {
            // Runs even if get or freeze throws, so the buffer is always released.
            turnbasedmatchbuffer.close();
        }
        // An empty holder leaves match null, so nothing is queued; for example, a count of 0 skips
        // both freeze and dispatch.
        if(match != null)
            IJ.a(new GamesClientImpl$MatchUpdateReceivedCallback(IJ, Jc, match));
    }
}
