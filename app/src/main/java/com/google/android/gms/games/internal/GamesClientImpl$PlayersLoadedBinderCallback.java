/*
 * Receives a players data holder through its e method. It wraps that holder, with the stored
 * result holder and the client, in a PlayersLoadedCallback. That new callback is handed to the
 * client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$PlayersLoadedBinderCallback extends AbstractGamesCallbacks {
   private final a$d resultHolder;
   final GamesClientImpl client;

   GamesClientImpl$PlayersLoadedBinderCallback(GamesClientImpl client, a$d holder) {
      super();
      this.client = client;
      // The field keeps the value fq.b returns for the holder, cast to a$d.
      this.resultHolder = (a$d)fq.b(holder, "Holder must not be null");
   }

   @Override
   public void e(DataHolder dataHolder) {
      this.client.a(new GamesClientImpl$PlayersLoadedCallback(this.client, this.resultHolder, dataHolder));
   }
}
