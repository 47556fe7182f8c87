// Stand-in for Play games services' Leaderboards.LeaderboardMetadataResult.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Leaderboards$LeaderboardMetadataResult extends Releasable, Result {
    LeaderboardBuffer getLeaderboards();
}
