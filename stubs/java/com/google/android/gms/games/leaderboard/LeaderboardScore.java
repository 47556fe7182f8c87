// Stand-in for Play games services' LeaderboardScore.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.Freezable;

public interface LeaderboardScore extends Freezable<LeaderboardScore> {
    long getRawScore();

    String getScoreHolderDisplayName();
}
