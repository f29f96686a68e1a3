package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (not served): the kind of ad asked for. */
public enum AppLovinAdSize {
    /**
     * The SDK also defines BANNER and other sizes.
     */
    INTERSTITIAL
}
