package com.torralin.AsphaltMoto;

/**
 * Subclasses the ScoreLoop base application only to supply its game secret.
 */
public class ScoreLoopApplication extends com.scoreloop.ScoreLoopApplication {
    @Override
    public void onCreate() {
        // The game secret has to be set before the ScoreLoop application initialises.
        this.secret = "YOUR_SCORELOOP_GAME_SECRET";
        super.onCreate();
    }
}
