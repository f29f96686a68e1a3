package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play Games v2 (not served): takes scores; the leaderboard screen is an Intent. */
public class LeaderboardsClient {
    /**
     * Only logged here; Play Games would post the score.
     */
    public void submitScore(String leaderboardId, long score) {
        Log.i(PlayGames.TAG, "submitScore " + leaderboardId + " " + score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Log.i(PlayGames.TAG, "getLeaderboardIntent " + leaderboardId);
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
    }
}
