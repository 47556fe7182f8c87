/*
 * Result object for a score submission. The constructor reads the holder into a
 * ScoreSubmissionData and then closes the holder. On completion, the object passes itself to the
 * result holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.Leaderboards$SubmitScoreResult;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

final class GamesClientImpl$SubmitScoreCallback extends GamesClientImpl$ResultDataHolderCallback
  implements Leaderboards$SubmitScoreResult
{
  final GamesClientImpl gamesClient;
  private final ScoreSubmissionData scoreData;

  public GamesClientImpl$SubmitScoreCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
  {
    super(gamesClient, resultHolder, dataHolder);
    this.gamesClient = gamesClient;
    try
    {
      this.scoreData = new ScoreSubmissionData(dataHolder);
      return;
    }
    finally
    {
      // The finally block closes the holder whether or not building the score data throws. The
      // status was already copied out by the superclass constructor, so getStatus still returns it
      // afterwards.
      dataHolder.close();
    }
    
  }

  @Override
  public ScoreSubmissionData getScoreData()
  {
    return this.scoreData;
  }
  
  public void onResult(a$d resultHolder, DataHolder dataHolder)
  {
    resultHolder.b(this);
  }

  @Override
  public void a(Object resultHolder, DataHolder dataHolder)
  {
    onResult((a$d) resultHolder, dataHolder);
  }
}
