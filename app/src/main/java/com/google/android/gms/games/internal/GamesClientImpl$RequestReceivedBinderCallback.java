/*
 * Listens for incoming and removed game requests on behalf of one OnRequestReceivedListener. When
 * m receives a data holder, it reads at most the first request, freezes it, closes the buffer, and
 * then passes a RequestReceivedCallback to the client's a method. onRequestRemoved passes a
 * RequestRemovedCallback carrying the removed id to the same method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.OnRequestReceivedListener;

final class GamesClientImpl$RequestReceivedBinderCallback extends AbstractGamesCallbacks {
   private final OnRequestReceivedListener listener;
   final GamesClientImpl client;

   GamesClientImpl$RequestReceivedBinderCallback(GamesClientImpl client, OnRequestReceivedListener listener) {
      super();
      this.client = client;
      this.listener = listener;
   }

   @Override
   public void m(DataHolder dataHolder) {
      GameRequestBuffer gameRequestBuffer = new GameRequestBuffer(dataHolder);

      GameRequest request;
      try {
         // Only row 0 is used. Freezing it keeps the request readable after the buffer is closed
         // below.
         if(gameRequestBuffer.getCount() > 0) {
            request = (GameRequest)((GameRequest)gameRequestBuffer.get(0)).freeze();
         } else {
            request = null;
         }
      } finally {
         // The buffer is closed in finally, so it is released even if get or freeze throws.
         gameRequestBuffer.close();
      }

      // An empty holder leaves request null, and then nothing is dispatched at all.
      if(request != null) {
         this.client.a(new GamesClientImpl$RequestReceivedCallback(this.client, this.listener, request));
      }

   }

   /**
    * This uses the same listener as m, so receipts and removals reach one
    * OnRequestReceivedListener.
    */
   public void onRequestRemoved(String requestId) {
      this.client.a(new GamesClientImpl$RequestRemovedCallback(this.client, this.listener, requestId));
   }
}
