// Stand-in for Play games services' GamesMetadata.LoadGamesResult.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface GamesMetadata$LoadGamesResult extends Releasable, Result {
    GameBuffer getGames();
}
