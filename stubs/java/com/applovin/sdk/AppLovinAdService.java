package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for the AppLovin SDK (not served): answers each ad request on the main looper with a blank ad. */
public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The size is only logged and failedToReceiveAd is never called, unlike in the SDK.
     */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        Log.i(AppLovinSdk.TAG, "loadNextAd " + size);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.loaded = new AppLovinAd() {};
            listener.adReceived(sdk.loaded);
        });
    }
}
