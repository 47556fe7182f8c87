// Stand-in for Play games services' Leaderboards.SubmitScoreResult.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Leaderboards$SubmitScoreResult extends Releasable, Result {
    ScoreSubmissionData getScoreData();
}
