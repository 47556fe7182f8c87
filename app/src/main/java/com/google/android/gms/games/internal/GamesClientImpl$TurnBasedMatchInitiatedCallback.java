/*
 * Result object for an initiated match. The superclass extracts the match from the data holder,
 * and deliverMatch passes this object to the holder's b method, so the holder reaches both match
 * and status through it.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer$InitiateMatchResult;

final class GamesClientImpl$TurnBasedMatchInitiatedCallback extends GamesClientImpl$TurnBasedMatchCallback
  implements TurnBasedMultiplayer$InitiateMatchResult
{
  final GamesClientImpl gamesClient;
	
  GamesClientImpl$TurnBasedMatchInitiatedCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
  {
    super(gamesClient, resultHolder, dataHolder);
    this.gamesClient = gamesClient;
  }

  @Override
  protected void deliverMatch(a$d resultHolder)
  {
    resultHolder.b(this);
  }
}
