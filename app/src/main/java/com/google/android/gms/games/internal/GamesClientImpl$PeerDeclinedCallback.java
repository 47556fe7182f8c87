/*
 * A peer-status callback whose only job is to pick the listener method onPeerDeclined. Its data
 * holder and peer ids go to the abstract peer-status base class. The room and peers that base
 * class passes back into a are handed to the listener as they are.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.util.ArrayList;

final class GamesClientImpl$PeerDeclinedCallback extends GamesClientImpl$AbstractPeerStatusCallback {
   final GamesClientImpl client;

   GamesClientImpl$PeerDeclinedCallback(GamesClientImpl client, RoomStatusUpdateListener listener, DataHolder dataHolder, String[] peersConnected) {
      super(client, listener, dataHolder, peersConnected);
      this.client = client;
   }

   @Override
   protected void a(RoomStatusUpdateListener listener, Room room, ArrayList peers) {
      listener.onPeerDeclined(room, peers);
   }
}
