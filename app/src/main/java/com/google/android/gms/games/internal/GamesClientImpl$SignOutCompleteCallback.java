/*
 * Carries a Status to a result holder. The a method casts the untyped holder, and deliverResult
 * passes the stored Status, not this object, to the holder's b method. dx is overridden with an
 * empty body.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$SignOutCompleteCallback extends ff$b
{
  final GamesClientImpl gamesClient;
  private final Status status;
	
  public GamesClientImpl$SignOutCompleteCallback(GamesClientImpl gamesClient, a$d resultHolder, Status status)
  {
    super(gamesClient, resultHolder);
    this.gamesClient = gamesClient;
    this.status = status;
  }

  @Override
  public void a(Object resultHolder)
  {
    deliverResult((a$d) resultHolder);
  }

  public void deliverResult(a$d resultHolder)
  {
    resultHolder.b(this.status);
  }

  @Override
  protected void dx()
  {
  }
}
