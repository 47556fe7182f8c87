// Stand-in for Play games services' room callback base (part of GamesClientImpl): a room event for
// a RoomUpdateListener, with the holder's status code and the room it describes.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.internal.ff$d;

abstract class GamesClientImpl$AbstractRoomCallback extends ff$d {
    GamesClientImpl$AbstractRoomCallback(GamesClientImpl client, RoomUpdateListener listener, DataHolder dataHolder) {
        super(client, listener, dataHolder);
    }

    @Override
    protected void a(Object listener, DataHolder dataHolder) {
        a((RoomUpdateListener) listener, new RoomEntity(dataHolder), dataHolder.getStatusCode());
    }

    public abstract void a(RoomUpdateListener listener, Room room, int statusCode);
}
