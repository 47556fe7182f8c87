/*
 * Carries one TurnBasedMatch. When a(Object) runs with the listener, it casts the listener and
 * delivers the match to onTurnBasedMatchReceived.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$MatchUpdateReceivedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final TurnBasedMatch Jd;

    GamesClientImpl$MatchUpdateReceivedCallback(GamesClientImpl gamesclientimpl, OnTurnBasedMatchUpdateReceivedListener onturnbasedmatchupdatereceivedlistener, TurnBasedMatch turnbasedmatch)
    {
        super(gamesclientimpl, onturnbasedmatchupdatereceivedlistener);
        IJ = gamesclientimpl;
        Jd = turnbasedmatch;
    }

    protected void b(OnTurnBasedMatchUpdateReceivedListener onturnbasedmatchupdatereceivedlistener)
    {
        // A null listener reaches this call unchecked and throws NullPointerException.
        onturnbasedmatchupdatereceivedlistener.onTurnBasedMatchReceived(Jd);
    }

    @Override
    protected void a(Object obj)
    {
        // Any argument that is not an OnTurnBasedMatchUpdateReceivedListener throws
        // ClassCastException.
        b((OnTurnBasedMatchUpdateReceivedListener)obj);
    }

    /**
     * Overridden with an empty body, so this callback adds no work at this step.
     */
    @Override
    protected void dx()
    {
    }
}
