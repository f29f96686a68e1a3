package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for the AppLovin SDK (not served): shows the interstitial the SDK loaded last. */
public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private AppLovinAdDisplayListener listener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.listener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return sdk.loaded != null;
    }

    public void show() {
        AppLovinAd ad = sdk.loaded;
        sdk.loaded = null;
        AppLovinSdk.show(sdk.context, ad, listener, null);
    }
}
