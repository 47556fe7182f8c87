/*
 * Tells an OnRequestReceivedListener that a request was removed. It holds only the request id. The
 * untyped a override casts its argument and forwards to notifyListener, which calls
 * onRequestRemoved with that id.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$RequestRemovedCallback extends ff$b {
   private final String requestId;
   final GamesClientImpl client;

   GamesClientImpl$RequestRemovedCallback(GamesClientImpl client, OnRequestReceivedListener listener, String requestId) {
      super(client, listener);
      this.client = client;
      this.requestId = requestId;
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object listener) {
      this.notifyListener((OnRequestReceivedListener)listener);
   }

   protected void notifyListener(OnRequestReceivedListener listener) {
      // The listener is called without a null check, so a null listener arriving here throws.
      listener.onRequestRemoved(this.requestId);
   }

   @Override
   protected void dx() {
   }
}
