/*
 * Wraps the Chartboost SDK as a full-screen ad provider for AdMgr. The constructor takes the
 * shared Chartboost instance and registers the delegate. LoadAd starts a session and requests an
 * interstitial, and the delegate reports the outcome back to the manager. On a load failure cb
 * becomes null, after which Show and the lifecycle methods do nothing. Dismissing the ad re-caches
 * it and restores the manager's other ad.
 */
package com.engine;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartBoost implements FullAdObj
{
	AdMgr admgr = null;
	/**
	 * Set once success has been reported to the manager, and cleared again on a load failure, so a
	 * later load can report once more.
	 */
	boolean bShow = false;

	protected ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() 
	{
		@Override
		public void didCacheInterstitial(String location){
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) 
		{
			// Report the loaded ad to the manager only once
			if(cb != null)
			{
				if( !bShow)
                {
                    admgr.onFullAdFinish(ChartBoost.this, true, true);
					bShow = true;
                }
			}
			// Returning the manager's flag lets the ad count as loaded and reported while AdMgr
			// still decides whether it actually appears now.
			return admgr.showFullAd;
		}

		@Override
		public void didFailToLoadInterstitial(String location) 
		{
			if(cb != null)
			{
				// Nulling cb here makes the null checks in the other callbacks and in Show skip
				// all further work for this provider.
				cb = null;
				admgr.onFullAdFinish(ChartBoost.this, false, false);
				bShow = false;
			}
		}

		@Override
		public void didDismissInterstitial(String location) 
		{
			// Caching the same location right away keeps an interstitial ready for the next Show
			// call.
			if(cb != null)
				cb.cacheInterstitial(location);
			
			admgr.showAd();
		}

		@Override
		public void didCloseInterstitial(String location) 
		{
		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didShowInterstitial(String location) {
			admgr.hideAd();
			// Counts every interstitial actually displayed, not every request.
			admgr.fullAdShowTimes++;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public void didDismissMoreApps()
		{
		}

		@Override
		public void didCloseMoreApps()
		{
		}

		@Override
		public void didClickMoreApps()
		{
		}

		@Override
		public void didShowMoreApps()
		{
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
	};

    Activity context;
	Chartboost cb;

    public ChartBoost(String appId, String appKey, AdMgr mgr, Activity activity)
    {
        admgr = mgr;
		context = activity;
		// The instance is shared across the process, so the delegate registered below receives
		// every interstitial callback.
		cb = Chartboost.sharedChartboost();
		cb.onCreate(context, appId, appKey, chartBoostDelegate);
	}

	@Override
	public void OnStart()
	{
		if(cb != null)
			cb.onStart(context);
	}

	@Override
	public void OnStop()
	{
		if(cb != null)
			cb.onStop(context);
	}

	@Override
	public void OnDestroy()
	{
		if(cb != null)
			cb.onDestroy(context);
	}

	@Override
    public void Show(boolean show)
    {
        if(show && cb != null)
		{
			cb.showInterstitial();
		}
    }

	@Override
    public void LoadAd()
    {
		// A session must be started before showInterstitial, which requests the ad and leads to
		// the delegate callbacks above.
		cb.startSession();
		cb.showInterstitial();
    }

}
