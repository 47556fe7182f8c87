// Stand-in for Play games services' room status callback base (part of GamesClientImpl): a room
// event for a RoomStatusUpdateListener, with the room the holder describes.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.internal.ff$d;

abstract class GamesClientImpl$AbstractRoomStatusCallback extends ff$d {
    GamesClientImpl$AbstractRoomStatusCallback(GamesClientImpl client, RoomStatusUpdateListener listener, DataHolder dataHolder) {
        super(client, listener, dataHolder);
    }

    @Override
    protected void a(Object listener, DataHolder dataHolder) {
        a((RoomStatusUpdateListener) listener, new RoomEntity(dataHolder));
    }

    public abstract void a(RoomStatusUpdateListener listener, Room room);
}
