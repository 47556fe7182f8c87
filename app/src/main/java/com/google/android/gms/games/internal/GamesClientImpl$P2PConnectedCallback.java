/*
 * Carries a participant string. When a(Object) runs with a RoomStatusUpdateListener, it passes the
 * string to onP2PConnected.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$P2PConnectedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final String Jg;

    GamesClientImpl$P2PConnectedCallback(GamesClientImpl gamesclientimpl, RoomStatusUpdateListener roomstatusupdatelistener, String s)
    {
        super(gamesclientimpl, roomstatusupdatelistener);
        IJ = gamesclientimpl;
        Jg = s;
    }

    public void a(RoomStatusUpdateListener roomstatusupdatelistener)
    {
        // A null listener is skipped, so the event is dropped instead of throwing
        // NullPointerException.
        if(roomstatusupdatelistener != null)
            roomstatusupdatelistener.onP2PConnected(Jg);
    }

    @Override
    public void a(Object obj)
    {
        // A wrong type throws ClassCastException; a null passes the cast and is then ignored by
        // the check above.
        a((RoomStatusUpdateListener)obj);
    }

    @Override
    protected void dx()
    {
    }
}
