/*
 * Receives a reliable-message result through its b method as a status code, a token and a
 * recipient id. It packs those values, with the stored ReliableMessageSentCallback, into a
 * RealTimeMessageSentCallback. That object is then passed to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer$ReliableMessageSentCallback;

final class GamesClientImpl$RealTimeReliableMessageBinderCallbacks extends AbstractGamesCallbacks {
   final RealTimeMultiplayer$ReliableMessageSentCallback callback;
   final GamesClientImpl client;

   public GamesClientImpl$RealTimeReliableMessageBinderCallbacks(GamesClientImpl client, RealTimeMultiplayer$ReliableMessageSentCallback callback) {
      super();
      this.client = client;
      // No null check is made here. A null callback is tolerated later, because the sent-callback
      // skips a null listener.
      this.callback = callback;
   }

   @Override
   public void b(int statusCode, int token, String recipientID) {
      this.client.a(new GamesClientImpl$RealTimeMessageSentCallback(this.client, this.callback, statusCode, token, recipientID));
   }
}
