package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK (not served): a rewarded video. A preload is answered on the main
 * looper with a blank ad; a shown video is watched fully when its dialog is dismissed.
 */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    /**
     * The context is ignored here.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * preload never calls failedToReceiveAd here, while the SDK reports load failures through it.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        Log.i(AppLovinSdk.TAG, "preload video");
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new AppLovinAd() {};
            listener.adReceived(ad);
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /** rewardListener: not used by the stand-in. */
    public void show(Context context, Object rewardListener, final AppLovinAdVideoPlaybackListener playback, AppLovinAdDisplayListener display) {
        final AppLovinAd shown = ad;
        ad = null;
        playback.videoPlaybackBegan(shown);
        AppLovinSdk.show(context, shown, display, () -> playback.videoPlaybackEnded(shown, 100, true));
    }
}
