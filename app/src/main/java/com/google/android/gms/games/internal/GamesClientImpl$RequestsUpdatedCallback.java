/*
 * Wraps a data holder of request update results as a result object. The constructor builds the
 * per-request outcomes from the holder once, and both getters read from those outcomes. On
 * completion, the object passes itself to the result holder's b method, so the holder receives
 * this callback as the result.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.request.RequestUpdateOutcomes;
import com.google.android.gms.games.request.Requests$UpdateRequestsResult;

import java.util.Set;

final class GamesClientImpl$RequestsUpdatedCallback extends GamesClientImpl$ResultDataHolderCallback
  implements Requests$UpdateRequestsResult
{
  final GamesClientImpl gamesClient;
  private final RequestUpdateOutcomes outcomes;

  GamesClientImpl$RequestsUpdatedCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
  {
    super(gamesClient, resultHolder, dataHolder);
    this.gamesClient = gamesClient;
    this.outcomes = RequestUpdateOutcomes.J(dataHolder);
  }

  @Override
  public Set getRequestIds()
  {
    return this.outcomes.getRequestIds();
  }

  @Override
  public int getRequestOutcome(String requestId)
  {
    return this.outcomes.getRequestOutcome(requestId);
  }
  
  protected void onResult(a$d resultHolder, DataHolder dataHolder)
  {
    resultHolder.b(this);
  }

  @Override
  protected void a(Object resultHolder, DataHolder dataHolder)
  {
    // Casts the untyped holder to a$d and defers to onResult; the data holder argument is not used
    // on this path.
    onResult((a$d) resultHolder, dataHolder);
  }
}
