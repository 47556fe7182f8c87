// Stand-in for Play games services' LeaderboardScoreBuffer: one score a row.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class LeaderboardScoreBuffer extends DataBuffer {
    public LeaderboardScoreBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    /** The score of a row, by its "raw_score" and "player_name" columns. */
    public LeaderboardScore get(int row) {
        return new LeaderboardScoreEntity(mDataHolder.getLong("raw_score", row), mDataHolder.getString("player_name", row));
    }
}
