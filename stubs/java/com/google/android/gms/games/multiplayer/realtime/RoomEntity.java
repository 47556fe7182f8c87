// Stand-in for Play games services' RoomEntity: the room that a room event's DataHolder describes.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.data.DataHolder;

public final class RoomEntity implements Room {
    private final String roomId;

    /** Reads the "room_id" of the holder's first row. */
    public RoomEntity(DataHolder dataHolder) {
        roomId = dataHolder.getString("room_id", 0);
    }

    @Override
    public String getRoomId() {
        return roomId;
    }
}
