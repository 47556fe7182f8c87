/*
 * Receives a cancel outcome as a status code and match id through f. It wraps the code in a Status
 * and hands the client a canceled-match callback object carrying that Status, the id and the
 * stored result holder.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$TurnBasedMatchCanceledBinderCallbacks extends AbstractGamesCallbacks {
	
	final GamesClientImpl gamesClient;
	private final a$d resultHolder;

	public GamesClientImpl$TurnBasedMatchCanceledBinderCallbacks(GamesClientImpl gamesClient, a$d resultHolder)
  {
    this.gamesClient = gamesClient;
    this.resultHolder = (a$d)fq.b(resultHolder, "Holder must not be null");
  }

  @Override
  public void f(int statusCode, String matchId)
  {
    Status status = new Status(statusCode);
    this.gamesClient.a(new GamesClientImpl$TurnBasedMatchCanceledCallback(this.gamesClient, this.resultHolder, status, matchId));
  }
}
