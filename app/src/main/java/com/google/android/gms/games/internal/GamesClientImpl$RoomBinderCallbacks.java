/*
 * Receives room events as overridden callback methods and turns each one into a new per-event
 * callback object, which it hands to the client's a method. Events about the room's own lifecycle
 * (created, joined, connected, left) go to the room update listener. Connection, peer and
 * auto-matching events go to the room status listener, and incoming messages go to the message
 * listener. The listeners are fixed at construction, so every event object built later carries the
 * same listener references.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$RoomBinderCallbacks extends AbstractGamesCallbacks {
	
	final GamesClientImpl gamesClient;
	/**
	 * Receives the created, joined, connected and left events.
	 */
	private final RoomUpdateListener roomListener;
	/**
	 * Null when built with the two-argument constructor; whatever is stored here is passed
	 * unchanged into each status-event callback object.
	 */
	private final RoomStatusUpdateListener roomStatusListener;
	private final RealTimeMessageReceivedListener messageListener;

	/**
	 * Variant with only a room update listener; the status and message listeners are left null.
	 */
	public GamesClientImpl$RoomBinderCallbacks(GamesClientImpl gamesClient, RoomUpdateListener roomUpdateListener)
  {
    this.gamesClient = gamesClient;
    // The listener passes through fq.b with the message shown, then is cast back and stored.
    this.roomListener = (RoomUpdateListener)fq.b(roomUpdateListener, "Callbacks must not be null");
    this.roomStatusListener = null;
    this.messageListener = null;
  }

  /**
   * Full variant: only the room update listener goes through fq.b, and the other two are stored as
   * given, so they may be null.
   */
  public GamesClientImpl$RoomBinderCallbacks(GamesClientImpl gamesClient, RoomUpdateListener roomUpdateListener, RoomStatusUpdateListener roomStatusUpdateListener, RealTimeMessageReceivedListener messageReceivedListener)
  {
    this.gamesClient = gamesClient;
    this.roomListener = (RoomUpdateListener)fq.b(roomUpdateListener, "Callbacks must not be null");
    this.roomStatusListener = roomStatusUpdateListener;
    this.messageListener = messageReceivedListener;
  }

  
  @Override
  public void x(DataHolder dataHolder)
  {
    // Each event method follows the same pattern: build one new callback object around the current
    // listener and the incoming data, then give it to gamesClient.a. None of these methods reads
    // the data itself.
    this.gamesClient.a(new GamesClientImpl$ConnectedToRoomCallback(this.gamesClient, this.roomStatusListener, dataHolder));
  }

  @Override
  public void y(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$DisconnectedFromRoomCallback(this.gamesClient, this.roomStatusListener, dataHolder));
  }

  @Override
  public void t(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$JoinedRoomCallback(this.gamesClient, this.roomListener, dataHolder));
  }

  @Override
  public void onLeftRoom(int statusCode, String roomId)
  {
    // Leaving a room arrives as a status code and a room id rather than a data holder, and both go
    // straight into the callback object.
    this.gamesClient.a(new GamesClientImpl$LeftRoomCallback(this.gamesClient, this.roomListener, statusCode, roomId));
  }

  @Override
  public void onP2PConnected(String participantId)
  {
    // P2P events carry only a participant id, with no data holder.
    this.gamesClient.a(new GamesClientImpl$P2PConnectedCallback(this.gamesClient, this.roomStatusListener, participantId));
  }

  @Override
  public void onP2PDisconnected(String participantId)
  {
    this.gamesClient.a(new GamesClientImpl$P2PDisconnectedCallback(this.gamesClient, this.roomStatusListener, participantId));
  }

  @Override
  public void e(DataHolder dataHolder, String[] participantIds)
  {
    // Peer events pass the data holder and the participant id array together, so the callback
    // object sees which participants the event names.
    this.gamesClient.a(new GamesClientImpl$PeerConnectedCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void d(DataHolder dataHolder, String[] participantIds)
  {
    this.gamesClient.a(new GamesClientImpl$PeerDeclinedCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void f(DataHolder dataHolder, String[] participantIds)
  {
    this.gamesClient.a(new GamesClientImpl$PeerDisconnectedCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void a(DataHolder dataHolder, String[] participantIds)
  {
    this.gamesClient.a(new GamesClientImpl$PeerInvitedToRoomCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void b(DataHolder dataHolder, String[] participantIds)
  {
    this.gamesClient.a(new GamesClientImpl$PeerJoinedRoomCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void c(DataHolder dataHolder, String[] participantIds)
  {
    this.gamesClient.a(new GamesClientImpl$PeerLeftRoomCallback(this.gamesClient, this.roomStatusListener, dataHolder, participantIds));
  }

  @Override
  public void onRealTimeMessageReceived(RealTimeMessage message)
  {
    // Routed to the message listener, which is null if the two-argument constructor was used.
    this.gamesClient.a(new GamesClientImpl$MessageReceivedCallback(this.gamesClient, this.messageListener, message));
  }

  @Override
  public void v(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$RoomAutoMatchingCallback(this.gamesClient, this.roomStatusListener, dataHolder));
  }

  @Override
  public void w(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$RoomConnectedCallback(this.gamesClient, this.roomListener, dataHolder));
  }

  @Override
  public void u(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$RoomConnectingCallback(this.gamesClient, this.roomStatusListener, dataHolder));
  }

  @Override
  public void s(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$RoomCreatedCallback(this.gamesClient, this.roomListener, dataHolder));
  }
}
