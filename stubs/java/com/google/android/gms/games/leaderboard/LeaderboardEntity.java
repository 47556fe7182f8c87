// Stand-in for Play games services' LeaderboardEntity: a leaderboard read out of its buffer.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardEntity implements Leaderboard {
    private final String displayName;

    LeaderboardEntity(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /** Already holds its own values. */
    @Override
    public Leaderboard freeze() {
        return this;
    }
}
