/*
 * Wraps an AppLovin incentivized video as a video ad object for AdMgr. The constructor fixes the
 * index from the "[applovin_video]" config entry, or from the manager's counter. It then creates
 * the ad and starts a preload. Each load result goes to onVideoAdFinish. A failure retries through
 * handler message 1 after ten seconds, and closing a shown video preloads the next one at once.
 * When playback ends, the fully-watched flag is passed to onVideoAdCompleted. isShow follows the
 * display listener.
 */
package com.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/*
 * AppLovinVideo.java - AppLovin Video 
 */

public class AppLovinVideo implements VideoAdObj
{
	AdMgr admgr = null;
	Activity context = null;
	boolean isShow = false;	
	int index = -1;
	
	AppLovinIncentivizedInterstitial applovin = null;
	
	public AppLovinVideo( AdMgr mgr, Activity ctx )
	{
		admgr = mgr;
		context = ctx;
		
		try {
			// An entry of "2" gives index 2. An empty, missing or unparsable entry uses the video
			// counter.
			if( index == -1 ) {
				String buff = admgr.GetCfgString( "[applovin_video]", ctx );
				if( buff!=null && buff.length() > 0 ) {
					index = Integer.parseInt(buff);
				} else {
					index = admgr.GetVideoAdIdCounter();
				}
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
			index = admgr.GetVideoAdIdCounter();
		}
		
		applovin = AppLovinIncentivizedInterstitial.create( context );
		applovin.preload( loadListener );
	}

	@Override
	public int GetIndex() {
		// Reads the config again on every call, so a newly set entry overrides the index. If the
		// entry is empty or unparsable, the index from construction is kept.
		try {
			String buff = admgr.GetCfgString( "[applovin_video]", context );
			if( buff!=null && buff.length() > 0 ) {
				index = Integer.parseInt(buff);
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return index;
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
	public void OnBackPress() {
	}

	@Override
	public void ShowVideo() {
		// If nothing is ready, the call returns silently and nothing is reported to the manager.
		if( IsVideoReady() ) {
			applovin.show( context, null, playbackListener, showListener );
		}
	}

	@Override
	public boolean IsVideoShow() {
		return isShow;
	}

	@Override
	public boolean IsVideoReady() {
		return applovin.isAdReadyToDisplay();
	}
	
	private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() 
	{
        @Override
        public void adReceived(AppLovinAd ad) {
        	admgr.onVideoAdFinish(AppLovinVideo.this, true, index );
        }

        @Override
        public void failedToReceiveAd(int errorCode) {        	
        	admgr.onVideoAdFinish(AppLovinVideo.this, false, index );
        	// Retries after 10,000 ms. Each failure schedules one more attempt.
        	handler.sendEmptyMessageDelayed(1, 10*1000);
        }
    };
    
    private final AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener()
    {
		@Override
		public void videoPlaybackBegan(AppLovinAd ad) {
			// no-op
		}
 
		@Override
		public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
		{
			// Reports whether the video was fully watched; the percentage viewed is not passed on.
			admgr.onVideoAdCompleted( AppLovinVideo.this, fullyWatched );
		}
	};

	private final AppLovinAdDisplayListener showListener = new AppLovinAdDisplayListener()
	{
		@Override
		public void adDisplayed(final AppLovinAd ad)
		{
			isShow = true;
		}

		@Override
		public void adHidden(final AppLovinAd ad)
		{
			isShow = false;
			// Preloads the next video immediately once the current one closes.
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Bound to the looper of the constructing thread. Message 1 is its only case and re-runs the
	 * preload.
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
    				try {
						applovin.preload( loadListener );
					} catch (Exception e) {
						// A thrown preload is reported as a failure without scheduling another
						// retry.
						admgr.onVideoAdFinish(AppLovinVideo.this, false, index );
					}
    			}
    			break;
    		}
    		
    		super.handleMessage(msg);
    	}
    };
}
