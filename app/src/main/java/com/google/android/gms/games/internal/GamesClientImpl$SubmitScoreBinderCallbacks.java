/*
 * Receives a score-submission data holder through d and hands the client a new submit-score
 * callback object built from it and the result holder. The result holder is stored after passing
 * through fq.b with the message shown.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$SubmitScoreBinderCallbacks extends AbstractGamesCallbacks {
	
	final GamesClientImpl gamesClient;
	private final a$d resultHolder;

	public GamesClientImpl$SubmitScoreBinderCallbacks(GamesClientImpl gamesClient, a$d resultHolder)
  {
    this.gamesClient = gamesClient;
    this.resultHolder = (a$d)fq.b(resultHolder, "Holder must not be null");
  }

  @Override
  public void d(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$SubmitScoreCallback(this.gamesClient, this.resultHolder, dataHolder));
  }
}
