// Stand-in for Play games services' TurnBasedMatchBuffer: one match a row.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class TurnBasedMatchBuffer extends DataBuffer {
    public TurnBasedMatchBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    /** The match of a row, by its "match_id" column. */
    public TurnBasedMatch get(int row) {
        return new Entity(mDataHolder.getString("match_id", row));
    }

    private static final class Entity implements TurnBasedMatch {
        private final String matchId;

        Entity(String matchId) {
            this.matchId = matchId;
        }

        @Override
        public String getMatchId() {
            return matchId;
        }

        /** Already holds its own values. */
        @Override
        public TurnBasedMatch freeze() {
            return this;
        }
    }
}
