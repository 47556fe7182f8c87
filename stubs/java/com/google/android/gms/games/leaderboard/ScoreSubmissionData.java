// Stand-in for Play games services' ScoreSubmissionData: what a score submission answered.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

public final class ScoreSubmissionData {

    /** Built from the submission's rows; nothing here reads them. */
    public ScoreSubmissionData(DataHolder dataHolder) {
    }
}
