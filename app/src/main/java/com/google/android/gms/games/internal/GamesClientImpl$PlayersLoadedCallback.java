/*
 * Builds a LoadPlayersResult over one data holder. The holder and result holder go to
 * GamesClientImpl$ResultDataHolderCallback, and a PlayerBuffer wraps the same holder. On delivery,
 * the untyped a override casts the result holder and passes this object to its b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players$LoadPlayersResult;

final class GamesClientImpl$PlayersLoadedCallback extends GamesClientImpl$ResultDataHolderCallback implements Players$LoadPlayersResult {
   private final PlayerBuffer players;
   final GamesClientImpl client;

   GamesClientImpl$PlayersLoadedCallback(GamesClientImpl client, a$d holder, DataHolder dataHolder) {
      super(client, holder, dataHolder);
      this.client = client;
      // Unlike the leaderboard result, nothing is frozen or copied here. The PlayerBuffer is built
      // over the same holder and returned as is by getPlayers.
      this.players = new PlayerBuffer(dataHolder);
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object resultHolder, DataHolder dataHolder) {
      this.notifyListener((a$d)resultHolder, dataHolder);
   }

   protected void notifyListener(a$d resultHolder, DataHolder dataHolder) {
      resultHolder.b(this);
   }

   public PlayerBuffer getPlayers() {
      return this.players;
   }
}
