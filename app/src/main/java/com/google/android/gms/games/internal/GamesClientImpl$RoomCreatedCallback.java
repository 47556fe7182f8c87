/*
 * Event object for a newly created room, built with the room update listener and a data holder.
 * Its a method forwards the given room and status code to onRoomCreated, status code first.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

final class GamesClientImpl$RoomCreatedCallback extends GamesClientImpl$AbstractRoomCallback
{
  final GamesClientImpl gamesClient;
	
  public GamesClientImpl$RoomCreatedCallback(GamesClientImpl gamesClient, RoomUpdateListener roomUpdateListener, DataHolder dataHolder)
  {
    super(gamesClient, roomUpdateListener, dataHolder);
    this.gamesClient = gamesClient;
  }

  @Override
  public void a(RoomUpdateListener listener, Room room, int statusCode)
  {
    listener.onRoomCreated(statusCode, room);
  }
}
