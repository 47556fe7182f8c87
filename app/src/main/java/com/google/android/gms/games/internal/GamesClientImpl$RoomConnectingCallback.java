/*
 * Event object for the connecting stage of a room, built with the room status listener and a data
 * holder. Its a method forwards the room it is given to the listener's onRoomConnecting.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

final class GamesClientImpl$RoomConnectingCallback extends GamesClientImpl$AbstractRoomStatusCallback
{
  final GamesClientImpl gamesClient;
	
  GamesClientImpl$RoomConnectingCallback(GamesClientImpl gamesClient, RoomStatusUpdateListener roomStatusUpdateListener, DataHolder dataHolder)
  {
    super(gamesClient, roomStatusUpdateListener, dataHolder);
    this.gamesClient = gamesClient;
  }

  @Override
  public void a(RoomStatusUpdateListener listener, Room room)
  {
    listener.onRoomConnecting(room);
  }
}
