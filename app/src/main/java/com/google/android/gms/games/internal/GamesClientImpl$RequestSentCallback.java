/*
 * Builds a SendRequestResult from one data holder. The holder and result holder go to
 * GamesClientImpl$ResultDataHolderCallback, and the first request row is read once and frozen into
 * the request field. On delivery, the untyped a override casts the result holder and passes this
 * object to its b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests$SendRequestResult;

final class GamesClientImpl$RequestSentCallback extends GamesClientImpl$ResultDataHolderCallback implements Requests$SendRequestResult {
   private final GameRequest request;
   final GamesClientImpl client;

   GamesClientImpl$RequestSentCallback(GamesClientImpl client, a$d holder, DataHolder dataHolder) {
      super(client, holder, dataHolder);
      this.client = client;
      GameRequestBuffer gameRequestBuffer = new GameRequestBuffer(dataHolder);

      GameRequest gameRequest;
      try {
         // Only the first row is used. Freezing it keeps the request valid after the buffer
         // closes. With zero rows, the request is null.
         if(gameRequestBuffer.getCount() > 0) {
            gameRequest = (GameRequest)((GameRequest)gameRequestBuffer.get(0)).freeze();
         } else {
            gameRequest = null;
         }
      } finally {
         // The buffer is closed in finally, so it is released even if reading the row throws.
         gameRequestBuffer.close();
      }

      // The final field is assigned once, after the try. This gives it exactly one value on both
      // branches.
      this.request = gameRequest;
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object resultHolder, DataHolder dataHolder) {
      this.notifyListener((a$d)resultHolder, dataHolder);
   }

   protected void notifyListener(a$d resultHolder, DataHolder dataHolder) {
      resultHolder.b(this);
   }
}
