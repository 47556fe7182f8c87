/*
 * Event object for the auto-matching stage of a room. The superclass stores the client, the room
 * status listener and the data holder, and a forwards the room it is given to the listener's
 * onRoomAutoMatching.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$RoomAutoMatchingCallback extends GamesClientImpl$AbstractRoomStatusCallback
{
  final GamesClientImpl gamesClient;
	
  GamesClientImpl$RoomAutoMatchingCallback(GamesClientImpl gamesClient, RoomStatusUpdateListener roomStatusUpdateListener, DataHolder dataHolder)
  {
    super(gamesClient, roomStatusUpdateListener, dataHolder);
    this.gamesClient = gamesClient;
  }

  @Override
  public void a(RoomStatusUpdateListener listener, Room room)
  {
    listener.onRoomAutoMatching(room);
  }
}
