// Stand-in for Play games services' LeaderboardScoreEntity: a score read out of its buffer.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScoreEntity implements LeaderboardScore {
    private final long rawScore;
    private final String scoreHolderDisplayName;

    LeaderboardScoreEntity(long rawScore, String scoreHolderDisplayName) {
        this.rawScore = rawScore;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
    }

    @Override
    public long getRawScore() {
        return rawScore;
    }

    @Override
    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    /** Already holds its own values. */
    @Override
    public LeaderboardScore freeze() {
        return this;
    }
}
