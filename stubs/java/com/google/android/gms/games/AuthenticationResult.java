package com.google.android.gms.games;

/** Stand-in for Google Play Games (not served): the result of a sign-in. */
public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
