package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (not served): told when an ad opens and closes. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
