/*
 * Receives the loaded-match data holder through n and hands the client a new loaded-match callback
 * object built from it and the result holder. The result holder is stored after passing through
 * fq.b at construction.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$TurnBasedMatchLoadedBinderCallbacks extends AbstractGamesCallbacks {
	
	final GamesClientImpl gamesClient;
	private final a$d resultHolder;

	public GamesClientImpl$TurnBasedMatchLoadedBinderCallbacks(GamesClientImpl gamesClient, a$d resultHolder)
  {
    this.gamesClient = gamesClient;
    this.resultHolder = (a$d)fq.b(resultHolder, "Holder must not be null");
  }

  @Override
  public void n(DataHolder dataHolder)
  {
    this.gamesClient.a(new GamesClientImpl$TurnBasedMatchLoadedCallback(this.gamesClient, this.resultHolder, dataHolder));
  }
}
