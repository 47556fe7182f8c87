// Stand-in for Play games services' ScoreSubmissionData: what a score submission answered.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class ScoreSubmissionData {
    private final String leaderboardId;

    /** Reads the "leaderboard_id" of the first row; null when there is none. */
    public ScoreSubmissionData(DataHolder dataHolder) {
        leaderboardId = dataHolder.getCount() > 0 ? dataHolder.getString("leaderboard_id", 0) : null;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }
}
