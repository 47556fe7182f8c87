// Stand-in for Play games services' Leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.Freezable;

public interface Leaderboard extends Freezable<Leaderboard> {
    String getDisplayName();
}
