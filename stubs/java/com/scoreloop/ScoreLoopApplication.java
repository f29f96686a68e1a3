package com.scoreloop;

import android.app.Application;
import android.util.Log;

/** Stand-in for the ScoreLoop SDK's application (not served): takes the game secret that the app sets. */
public class ScoreLoopApplication extends Application {
    protected String secret;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ScoreLoop", "secret " + secret);
    }
}
