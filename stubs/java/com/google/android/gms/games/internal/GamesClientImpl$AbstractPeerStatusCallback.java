// Stand-in for Play games services' peer status callback base (part of GamesClientImpl): a peer
// event for a RoomStatusUpdateListener, with the room the holder describes and the peers' ids.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.internal.ff$d;

import java.util.ArrayList;
import java.util.Arrays;

abstract class GamesClientImpl$AbstractPeerStatusCallback extends ff$d {
    private final String[] participantIds;

    GamesClientImpl$AbstractPeerStatusCallback(GamesClientImpl client, RoomStatusUpdateListener listener, DataHolder dataHolder, String[] participantIds) {
        super(client, listener, dataHolder);
        this.participantIds = participantIds;
    }

    @Override
    protected void a(Object listener, DataHolder dataHolder) {
        a((RoomStatusUpdateListener) listener, new RoomEntity(dataHolder), new ArrayList<String>(Arrays.asList(participantIds)));
    }

    protected abstract void a(RoomStatusUpdateListener listener, Room room, ArrayList<String> participantIds);
}
