/*
 * Result object for leaving a match. The superclass extracts the match from the data holder, and
 * deliverMatch passes this object to the holder's b method, so the holder reaches both match and
 * status through it.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer$LeaveMatchResult;

final class GamesClientImpl$TurnBasedMatchLeftCallback extends GamesClientImpl$TurnBasedMatchCallback
  implements TurnBasedMultiplayer$LeaveMatchResult
{
  final GamesClientImpl gamesClient;
	
  GamesClientImpl$TurnBasedMatchLeftCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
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
