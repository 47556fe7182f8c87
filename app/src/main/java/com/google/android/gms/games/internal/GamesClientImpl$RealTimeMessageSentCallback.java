/*
 * Carries the outcome of one reliable real-time message, made up of a status code, a token and a
 * recipient id. It reports that outcome to a ReliableMessageSentCallback. The untyped a override
 * casts its argument and calls notifyListener, which forwards all three values to
 * onRealTimeMessageSent.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer$ReliableMessageSentCallback;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$RealTimeMessageSentCallback extends ff$b {
   private final int statusCode;
   private final int token;
   private final String recipientId;
   final GamesClientImpl client;

   GamesClientImpl$RealTimeMessageSentCallback(GamesClientImpl client, RealTimeMultiplayer$ReliableMessageSentCallback listener, int statusCode, int token, String recipientId) {
      super(client, listener);
      this.client = client;
      this.statusCode = statusCode;
      this.token = token;
      this.recipientId = recipientId;
   }

   public void notifyListener(RealTimeMultiplayer$ReliableMessageSentCallback listener) {
      // If the listener is null, the event is dropped quietly. For example, a send with no
      // callback registered still completes without a NullPointerException.
      if(listener != null) {
         listener.onRealTimeMessageSent(this.statusCode, this.token, this.recipientId);
      }

   }

   // Untyped entry point from the base class.
   @Override
   public void a(Object listener) {
      this.notifyListener((RealTimeMultiplayer$ReliableMessageSentCallback)listener);
   }

   @Override
   protected void dx() {
   }
}
