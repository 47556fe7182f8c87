// Stand-in for Play games services' connected-to-room callback (part of GamesClientImpl).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$ConnectedToRoomCallback extends GamesClientImpl$AbstractRoomStatusCallback {
    GamesClientImpl$ConnectedToRoomCallback(GamesClientImpl client, RoomStatusUpdateListener listener, DataHolder dataHolder) {
        super(client, listener, dataHolder);
    }

    @Override
    public void a(RoomStatusUpdateListener listener, Room room) {
        listener.onConnectedToRoom(room);
    }
}
