// Stand-in for Play games services' TurnBasedMatch.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.data.Freezable;

public interface TurnBasedMatch extends Freezable<TurnBasedMatch> {
    String getMatchId();
}
