/*
 * Base for results that arrive as a data holder. The status comes from the holder's status code at
 * construction, and the holder is kept so release can close it later. Subclasses add their own
 * view of the data and override a(Object, DataHolder).
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.ff$d;

abstract class GamesClientImpl$ResultDataHolderCallback extends ff$d
  implements Releasable, Result
{
  final GamesClientImpl gamesClient;
  final Status status;
  final DataHolder dataHolder;

  public GamesClientImpl$ResultDataHolderCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
  {
    super(gamesClient, resultHolder, dataHolder);
    this.gamesClient = gamesClient;
    // The data holder must be non-null here, since its status code is read before anything else.
    this.status = new Status(dataHolder.getStatusCode());
    this.dataHolder = dataHolder;
  }

  @Override
  public void release()
  {
    if (dataHolder != null)
      this.dataHolder.close();
  }

  @Override
  public Status getStatus()
  {
    return this.status;
  }
}
