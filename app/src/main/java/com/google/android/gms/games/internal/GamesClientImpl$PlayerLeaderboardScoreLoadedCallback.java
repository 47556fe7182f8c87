/*
 * Builds a LoadPlayerScoreResult from one data holder. The status comes from the holder's status
 * code, and the score is a frozen LeaderboardScoreEntity taken from the holder's first row. On
 * delivery, the untyped a override casts the result holder and passes this object to its b method.
 * The callback itself is therefore the result object its receiver gets, exposing getStatus and
 * getScore.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreEntity;
import com.google.android.gms.games.leaderboard.Leaderboards$LoadPlayerScoreResult;
import com.google.android.gms.internal.ff$d;

final class GamesClientImpl$PlayerLeaderboardScoreLoadedCallback extends ff$d implements Leaderboards$LoadPlayerScoreResult {
   private final Status status;
   private final LeaderboardScoreEntity score;
   final GamesClientImpl client;

   GamesClientImpl$PlayerLeaderboardScoreLoadedCallback(GamesClientImpl client, a$d holder, DataHolder dataHolder) {
      super(client, holder, dataHolder);
      this.client = client;
      // The status is taken before the buffer is read, so it is set even when the holder has no
      // rows.
      this.status = new Status(dataHolder.getStatusCode());
      LeaderboardScoreBuffer leaderboardScoreBuffer = new LeaderboardScoreBuffer(dataHolder);

      // The buffer is closed in finally even if get or freeze throws. The score is frozen first so
      // that it can still be read after the buffer is closed. With zero rows, score stays null and
      // getScore returns null.
      try {
         if(leaderboardScoreBuffer.getCount() > 0) {
            this.score = (LeaderboardScoreEntity)leaderboardScoreBuffer.get(0).freeze();
         } else {
            this.score = null;
         }
      } finally {
         leaderboardScoreBuffer.close();
      }

   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object resultHolder, DataHolder dataHolder) {
      this.notifyListener((a$d)resultHolder, dataHolder);
   }

   protected void notifyListener(a$d resultHolder, DataHolder dataHolder) {
      resultHolder.b(this);
   }

   public LeaderboardScore getScore() {
      return this.score;
   }

   public Status getStatus() {
      return this.status;
   }
}
