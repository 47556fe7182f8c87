/*
 * Carries a status int and a string. When a(Object) runs with a RoomUpdateListener, it passes both
 * to onLeftRoom, int first.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$LeftRoomCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final int Ah;
    private final String Ja;

    GamesClientImpl$LeftRoomCallback(GamesClientImpl gamesclientimpl, RoomUpdateListener roomupdatelistener, int i, String s)
    {
        super(gamesclientimpl, roomupdatelistener);
        IJ = gamesclientimpl;
        Ah = i;
        Ja = s;
    }

    public void a(RoomUpdateListener roomupdatelistener)
    {
        // No null check is made here, so a null listener throws NullPointerException.
        roomupdatelistener.onLeftRoom(Ah, Ja);
    }

    @Override
    public void a(Object obj)
    {
        // Any argument that is not a RoomUpdateListener throws ClassCastException before
        // onLeftRoom is reached.
        a((RoomUpdateListener)obj);
    }

    @Override
    protected void dx()
    {
    }
}
