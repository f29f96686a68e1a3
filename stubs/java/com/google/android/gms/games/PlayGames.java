package com.google.android.gms.games;

import android.app.Activity;

/** Stand-in for Google Play Games v2 (not served): hands out its clients; each logs what reaches it under "PlayGames". */
public class PlayGames {
    static final String TAG = "PlayGames";

    /**
     * The activity is ignored, and each call returns a new client.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
