/*
 * Receives the data holder for a sent request through its E method. It wraps that holder, the
 * stored result holder and the client in a RequestSentCallback, which is passed to the client's a
 * method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$RequestSentBinderCallbacks extends AbstractGamesCallbacks {
   private final a$d resultHolder;
   final GamesClientImpl client;

   public GamesClientImpl$RequestSentBinderCallbacks(GamesClientImpl client, a$d holder) {
      super();
      this.client = client;
      // The field holds what fq.b returns for the holder, cast to a$d.
      this.resultHolder = (a$d)fq.b(holder, "Holder must not be null");
   }

   @Override
   public void E(DataHolder dataHolder) {
      this.client.a(new GamesClientImpl$RequestSentCallback(this.client, this.resultHolder, dataHolder));
   }
}
