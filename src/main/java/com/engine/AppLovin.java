/*
 * Wraps an AppLovin interstitial as a full-screen ad object for AdMgr. The constructor starts the
 * SDK and makes the first request. The load listener keeps the received ad and reports the result
 * to onFullAdFinish with this object's index. A failed load schedules a retry ten seconds later.
 * Closing a shown ad requests the next one at once. Both go through the handler's message 1. The
 * display listener keeps bShow current and sends analytics.
 */
package com.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/*
 * AppLovin.java - AppLovin  
 */

public class AppLovin implements FullAdObj {
	/**
	 * Receives load results, the show count and analytics, and is asked to hide its other ads
	 * before a show.
	 */
	AdMgr admgr = null;
	Activity context = null;
	/**
	 * Stays -1 until the first successful load sets it, so a failure reported before any success
	 * passes -1.
	 */
	int index = -1;
	AppLovinAd loadedAd;
	/**
	 * Set only by the display listener; the parameter of Show shadows this field.
	 */
	boolean bShow = false;	
	AppLovinInterstitialAdDialog adDialog;
	
	public AppLovin(AdMgr mgr, Activity ctx) {
		this.admgr = mgr;
		this.context = ctx;
		AppLovinSdk.initializeSdk(this.context);
		LoadAd();
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}

	@Override
	public void OnStop() {
	}

	@Override
	public void OnDestroy() {
	}

	@Override
	public void OnHome() {
	}

	@Override
	public void OnBackPress() {
	}

	@Override
	public void Show(boolean bShow) {
		// Does nothing unless asked to show and an ad is held; a failed load clears loadedAd, so
		// nothing is shown until a later load succeeds.
		if( bShow == true && loadedAd!=null ) {
			// The show goes through the dialog's own readiness, not the stored ad object.
			if( adDialog.isAdReadyToDisplay() ) {
				admgr.hideAd();
				// The count rises only when a show is actually started.
				admgr.fullAdShowTimes++;
				adDialog.show(); 	
			}
		}
	}

	@Override
	public boolean IsShow() {
		return bShow;
	}
	
    public void LoadAd() {
		// Create the dialog
		AppLovinSdk sdk = AppLovinSdk.getInstance( this.context );
    	// Only the constructor calls this, so the dialog and its listener are created once. Later
    	// requests come from the handler and reuse them.
    	adDialog = AppLovinInterstitialAd.create( sdk, this.context);
    	adDialog.setAdDisplayListener( displayDelegate );
    	
		// Get a reference to AppLovinAdService and load an ad.
    	AppLovinAdService adService = sdk.getAdService();
    	adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, loadDelegate );
	}
    
    protected AppLovinAdLoadListener loadDelegate = new AppLovinAdLoadListener() 
	{
		@Override
        public void adReceived( AppLovinAd ad ) 
		{
			loadedAd = ad;
			try {
				// Worked once per instance: a config value of "3" gives index 3. A missing or
				// empty value falls back to the manager's counter.
				if( index == -1 ) {
					String buff = admgr.GetCfgString( "[applovin]", context );
					if( buff!=null && buff.length() > 0 ) {
						index = Integer.parseInt(buff);
					} else {
						index = admgr.GetFullAdIdCounter();
					}
				}
			} catch( Exception ex ) {
				// A value that cannot be parsed, such as "abc", lands here and also falls back to
				// the counter.
				ex.printStackTrace();				
				index = admgr.GetFullAdIdCounter();
			}
			admgr.onFullAdFinish(AppLovin.this, true, index);
        }
 
		@Override
        public void failedToReceiveAd( int errorCode ) 
		{
			loadedAd = null;
			admgr.onFullAdFinish(AppLovin.this, false, index);
			// Retries after 10 × 1000 = 10,000 ms. Each failure schedules another retry.
			handler.sendEmptyMessageDelayed(1, 10*1000);
        }
    };    
    
    protected AppLovinAdDisplayListener displayDelegate = new AppLovinAdDisplayListener() 
    {		
		@Override
		public void adDisplayed(AppLovinAd ad) {
			bShow = true;
			admgr.SendAnalytics("AppLovin");
		}
 
		@Override
		public void adHidden(AppLovinAd ad) {
			bShow = false;
			// Preloads straight away after dismissal so that a later Show can find an ad ready.
			handler.sendEmptyMessage(1);
		}	
    };
    
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * object. It handles only message 1.
     */
    private Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		case 1:
    			{
    				// Request the next interstitial
    				try {
						AppLovinSdk sdk = AppLovinSdk.getInstance( context );
						AppLovinAdService adService = sdk.getAdService();
				    	adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, loadDelegate );
					} catch (Exception e) {
						// If the request throws, the failure is reported but no further retry is
						// scheduled.
						admgr.onFullAdFinish(AppLovin.this, false, index);
					}
    			}
    			break;
    		}
    		
    		super.handleMessage(msg);
    	}
    };
}
