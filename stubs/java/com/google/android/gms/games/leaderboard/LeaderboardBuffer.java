// Stand-in for Play games services' LeaderboardBuffer: one leaderboard a row.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class LeaderboardBuffer extends DataBuffer {
    public LeaderboardBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    /** The leaderboard of a row, by its "name" column. */
    public Leaderboard get(int row) {
        return new LeaderboardEntity(mDataHolder.getString("name", row));
    }
}
