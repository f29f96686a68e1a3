package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play Games v2 (not served): takes achievements; the achievements screen is an Intent. */
public class AchievementsClient {
    /**
     * These only log here; Play Games records them for the player.
     */
    public void unlock(String id) {
        Log.i(PlayGames.TAG, "unlock " + id);
    }

    public void increment(String id, int numSteps) {
        Log.i(PlayGames.TAG, "increment " + id + " " + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        Log.i(PlayGames.TAG, "getAchievementsIntent");
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
