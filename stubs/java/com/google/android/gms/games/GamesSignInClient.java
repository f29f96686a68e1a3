package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play Games v2 (not served): a sign-in always succeeds. */
public class GamesSignInClient {
    public Task<AuthenticationResult> signIn() {
        Log.i(PlayGames.TAG, "signIn");
        return new Task<>(new AuthenticationResult(true));
    }
}
