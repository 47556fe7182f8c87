/*
 * Base for turn-based match results. The constructor reads at most one match from the data holder
 * into a frozen copy and always closes the buffer afterwards. On completion, onResult hands off to
 * the subclass's deliverMatch; each subclass shown here passes itself to the holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;

abstract class GamesClientImpl$TurnBasedMatchCallback extends GamesClientImpl$ResultDataHolderCallback
{
	
  final GamesClientImpl gamesClient;
  final TurnBasedMatch match;

  GamesClientImpl$TurnBasedMatchCallback(GamesClientImpl gamesClient, a$d resultHolder, DataHolder dataHolder)
  {
    super(gamesClient, resultHolder, dataHolder);
    this.gamesClient = gamesClient;
    TurnBasedMatchBuffer matchBuffer = new TurnBasedMatchBuffer(dataHolder);
    try
    {
      int count = matchBuffer.getCount();
      // Only the first row is kept: with 3 rows, index 0 becomes the match and the rest are
      // dropped. With 0 rows the match is null, so callers of getMatch must handle null.
      if (count > 0)
      {
        this.match=(TurnBasedMatch)((TurnBasedMatch)matchBuffer.get(0)).freeze();
      }
      else {
    	  this.match=null;
      }
      return;
    }
    finally
    {
      // Runs even if get or freeze throws. The frozen copy is what is kept, because the buffer is
      // closed here right after.
      matchBuffer.close();
    }
    
  }

  public TurnBasedMatch getMatch()
  {
    return this.match;
  }
  
  protected void onResult(a$d resultHolder, DataHolder dataHolder)
  {
    deliverMatch(resultHolder);
  }

  @Override
  protected void a(Object resultHolder, DataHolder dataHolder)
  {
    onResult((a$d) resultHolder, dataHolder);
  }

  abstract void deliverMatch(a$d resultHolder);
}
