/*
 * Result object for a canceled match that needs no data holder. It stores the Status and match id
 * given at construction and returns them from its getters. On completion, a casts the untyped
 * holder so deliverResult can pass this object itself to the holder's b method. dx is overridden
 * with an empty body.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer$CancelMatchResult;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$TurnBasedMatchCanceledCallback extends ff$b
  implements TurnBasedMultiplayer$CancelMatchResult
{
	
  final GamesClientImpl gamesClient;
  private final Status status;
  private final String matchId;

  GamesClientImpl$TurnBasedMatchCanceledCallback(GamesClientImpl gamesClient, a$d resultHolder, Status status, String matchId)
  {
    super(gamesClient, resultHolder);
    this.gamesClient = gamesClient;
    this.status = status;
    this.matchId = matchId;
  }

  @Override
  public void a(Object resultHolder)
  {
    deliverResult((a$d) resultHolder);
  }

  public void deliverResult(a$d resultHolder)
  {
    resultHolder.b(this);
  }

  @Override
  public String getMatchId()
  {
    return this.matchId;
  }

  @Override
  public Status getStatus()
  {
    return this.status;
  }

  @Override
  protected void dx()
  {
  }
}
