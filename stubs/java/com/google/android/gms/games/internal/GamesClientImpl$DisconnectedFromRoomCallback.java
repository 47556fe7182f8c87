// Stand-in for Play games services' disconnected-from-room callback (part of GamesClientImpl).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$DisconnectedFromRoomCallback extends GamesClientImpl$AbstractRoomStatusCallback {
    GamesClientImpl$DisconnectedFromRoomCallback(GamesClientImpl client, RoomStatusUpdateListener listener, DataHolder dataHolder) {
        super(client, listener, dataHolder);
    }

    @Override
    public void a(RoomStatusUpdateListener listener, Room room) {
        listener.onDisconnectedFromRoom(room);
    }
}
