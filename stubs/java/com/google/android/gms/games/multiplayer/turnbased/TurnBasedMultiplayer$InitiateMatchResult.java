// Stand-in for Play games services' TurnBasedMultiplayer.InitiateMatchResult.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface TurnBasedMultiplayer$InitiateMatchResult extends Releasable, Result {
    TurnBasedMatch getMatch();
}
