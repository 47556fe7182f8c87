// Stand-in for Play games services' Leaderboards.LoadPlayerScoreResult.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Result;

public interface Leaderboards$LoadPlayerScoreResult extends Result {
    LeaderboardScore getScore();
}
