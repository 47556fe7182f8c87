// Stand-in for Play games services' Players.LoadPlayersResult.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Players$LoadPlayersResult extends Releasable, Result {
    PlayerBuffer getPlayers();
}
