package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (not served): told the result of an ad request. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
