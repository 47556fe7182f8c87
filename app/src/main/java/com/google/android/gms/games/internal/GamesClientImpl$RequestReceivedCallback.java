/*
 * Delivers one received game request to an OnRequestReceivedListener. The untyped a override casts
 * its argument and calls notifyListener, which passes the request stored at construction to
 * onRequestReceived.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$RequestReceivedCallback extends ff$b {
   private final GameRequest request;
   final GamesClientImpl client;

   GamesClientImpl$RequestReceivedCallback(GamesClientImpl client, OnRequestReceivedListener listener, GameRequest request) {
      super(client, listener);
      this.client = client;
      this.request = request;
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object listener) {
      this.notifyListener((OnRequestReceivedListener)listener);
   }

   protected void notifyListener(OnRequestReceivedListener listener) {
      // There is no null check here. A null listener reaching this method would throw a
      // NullPointerException.
      listener.onRequestReceived(this.request);
   }

   @Override
   protected void dx() {
   }
}
