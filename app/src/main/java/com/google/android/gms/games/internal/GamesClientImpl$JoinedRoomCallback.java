/*
 * Reports a joined room. The three-argument a override receives a listener, a Room and an int and
 * forwards them to onJoinedRoom.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

final class GamesClientImpl$JoinedRoomCallback extends GamesClientImpl$AbstractRoomCallback
{

    final GamesClientImpl IJ;

    public GamesClientImpl$JoinedRoomCallback(GamesClientImpl gamesclientimpl, RoomUpdateListener roomupdatelistener, DataHolder dataholder)
    {
        super(gamesclientimpl, roomupdatelistener, dataholder);
        IJ = gamesclientimpl;
    }

    @Override
    public void a(RoomUpdateListener roomupdatelistener, Room room, int i)
    {
        // The order is swapped on purpose here, because onJoinedRoom takes the int first and the
        // room second.
        roomupdatelistener.onJoinedRoom(i, room);
    }
}
