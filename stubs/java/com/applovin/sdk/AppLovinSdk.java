package com.applovin.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK (not served): one instance per context, whose ad service serves
 * blank ads; showing one opens a plain full-screen dialog.
 */
public class AppLovinSdk {
    public static final String TAG = "AppLovin";
    private static AppLovinSdk instance;
    public final Context context;
    /** The interstitial loaded last and not shown yet. */
    public AppLovinAd loaded;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    /**
     * Only logs and makes the instance; the SDK also starts its own setup.
     */
    public static void initializeSdk(Context context) {
        Log.i(TAG, "initializeSdk");
        getInstance(context);
    }

    /**
     * Unlike the SDK's single shared instance, a different context here replaces the instance and
     * loses any loaded ad.
     */
    public static AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService(this);
    }

    /** Shows the ad as a blank full-screen dialog; its dismissal runs ended (if any), then reports hidden. */
    public static void show(Context context, final AppLovinAd ad, final AppLovinAdDisplayListener listener, final Runnable ended) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnDismissListener(d -> {
            Log.i(TAG, "ad hidden");
            if (ended != null) {
                ended.run();
            }
            listener.adHidden(ad);
        });
        dialog.show();
        Log.i(TAG, "ad displayed");
        listener.adDisplayed(ad);
    }
}
