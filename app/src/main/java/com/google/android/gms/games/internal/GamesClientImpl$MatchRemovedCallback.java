/*
 * Carries the id string of a removed turn-based match. When a(Object) runs with the listener, it
 * forwards that string to onTurnBasedMatchRemoved.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$MatchRemovedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final String Jb;

    GamesClientImpl$MatchRemovedCallback(GamesClientImpl gamesclientimpl, OnTurnBasedMatchUpdateReceivedListener onturnbasedmatchupdatereceivedlistener, String s)
    {
        super(gamesclientimpl, onturnbasedmatchupdatereceivedlistener);
        IJ = gamesclientimpl;
        Jb = s;
    }

    protected void b(OnTurnBasedMatchUpdateReceivedListener onturnbasedmatchupdatereceivedlistener)
    {
        // The listener is called without a null check, so a null listener throws
        // NullPointerException.
        onturnbasedmatchupdatereceivedlistener.onTurnBasedMatchRemoved(Jb);
    }

    @Override
    protected void a(Object obj)
    {
        // Any argument that is not an OnTurnBasedMatchUpdateReceivedListener throws
        // ClassCastException here.
        b((OnTurnBasedMatchUpdateReceivedListener)obj);
    }

    @Override
    protected void dx()
    {
    }
}
