// Stand-in for Play games services' Leaderboards.LoadScoresResult.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Leaderboards$LoadScoresResult extends Releasable, Result {
    Leaderboard getLeaderboard();

    LeaderboardScoreBuffer getScores();
}
