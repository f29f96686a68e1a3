/*
 * Keeps track of which ads have loaded and shows the enabled one with the lowest index. The ad
 * objects report loads through onFullAdFinish and onVideoAdFinish. The engine turns networks on
 * with AddEnableAd, asks IsFullADReady or IsVideoADReady, then shows. The ready collections and
 * the enable list are only touched under the object's lock. The banner is an empty FrameLayout
 * that TopAd places, and every lifecycle call goes to both ad objects.
 */
package com.engine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad manager: builds the ad networks, keeps which of their ads are ready and shows the one
 * with the lowest index among the enabled networks.
 */
public class AdMgr {
	/** The game's config in the app's assets, one "[key] value" a line. */
	static final String CONFIG = "config.txt";

	public int fullAdShowTimes = 0;
	final EngineActive activity;
	final View banner;
	final AppLovin appLovin;
	final AppLovinVideo appLovinVideo;
	private final List<String> enableList = new ArrayList<String>();
	/**
	 * One entry per ad with its reported index, so a second success for the same ad replaces the
	 * index instead of adding an entry.
	 */
	private final Map<FullAdObj, Integer> readyFullAds = new HashMap<FullAdObj, Integer>();
	private final List<VideoAdObj> readyVideoAds = new ArrayList<VideoAdObj>();
	private int fullAdIdCounter = 0;
	private int videoAdIdCounter = 0;

	public AdMgr(EngineActive activity, RelativeLayout layout) {
		this.activity = activity;
		// the banner's place; no banner network is in this version
		banner = new FrameLayout(activity);
		layout.addView(banner);
		// Runs before the ad objects exist, so the banner starts aligned to the bottom with no
		// margin.
		TopAd(false, 0);
		appLovin = new AppLovin(this, activity);
		appLovinVideo = new AppLovinVideo(this, activity);
	}

	/**
	 * The value of the config's "key value" line, trimmed; "" when the key is missing.
	 */
	public static String GetCfgString(String key, Context ctx) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(CONFIG), "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				// The first line that starts with the key wins: with key "[moregames_version]",
				// the line "[moregames_version] 12" yields "12". The closing bracket keeps
				// "[applovin]" from matching a "[applovin_video]" line.
				if (line.startsWith(key)) {
					return line.substring(key.length()).trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable asset also ends here, so it looks the same as a missing key.
		return "";
	}

	public int GetFullAdIdCounter() {
		// Post-increment, so the first call returns 0 and the next returns 1, and ids follow
		// creation order.
		return fullAdIdCounter++;
	}

	public int GetVideoAdIdCounter() {
		return videoAdIdCounter++;
	}

	public synchronized void onFullAdFinish(FullAdObj ad, boolean ok, int index) {
		if (ok) {
			readyFullAds.put(ad, index);
		} else {
			readyFullAds.remove(ad);
		}
	}

	public synchronized void onVideoAdFinish(VideoAdObj ad, boolean ok, int index) {
		// Removing first means a repeated success leaves one entry and a failure drops it.
		readyVideoAds.remove(ad);
		if (ok) {
			readyVideoAds.add(ad);
		}
	}

	public void onVideoAdCompleted(VideoAdObj ad, boolean rewarded) {
		EngineActive.nativeOnVideoAdCompleted(rewarded);
	}

	public void SendAnalytics(String name) {
		activity.SendOtherAnalytics("Ad", name);
	}

	/** Whether the ad's network is on the enable list: "applovin" or "applovin_video". */
	private boolean isEnabled(Object ad) {
		// Only the video class maps to "applovin_video"; any other ad counts as "applovin".
		return enableList.contains(ad instanceof AppLovinVideo ? "applovin_video" : "applovin");
	}

	/** The ready full ad of an enabled network with the lowest index, or null. */
	synchronized FullAdObj readyFullAd() {
		FullAdObj best = null;
		for (Map.Entry<FullAdObj, Integer> ad : readyFullAds.entrySet()) {
			// Ads of disabled networks are skipped but stay ready, so enabling their network later
			// needs no reload. Example: enabled ads with indexes 1 and 0 give the one with 0.
			if (isEnabled(ad.getKey()) && (best == null || ad.getValue() < readyFullAds.get(best))) {
				best = ad.getKey();
			}
		}
		return best;
	}

	/** The ready video of an enabled network with the lowest index, or null. */
	synchronized VideoAdObj readyVideoAd() {
		VideoAdObj best = null;
		for (VideoAdObj ad : readyVideoAds) {
			// Same pick as for full ads, with the index read from the ad itself.
			if (isEnabled(ad) && (best == null || ad.GetIndex() < best.GetIndex())) {
				best = ad;
			}
		}
		return best;
	}

	public boolean IsFullADReady() {
		return readyFullAd() != null;
	}

	public void ShowFullAd() {
		FullAdObj ad = readyFullAd();
		if (ad != null) {
			// With no enabled ready ad nothing shows, so callers need not ask first.
			ad.Show(true);
		}
	}

	public void HideFullAd() {
		appLovin.Show(false);
	}

	public boolean IsVideoADReady() {
		return readyVideoAd() != null;
	}

	public void ShowVideoAD() {
		VideoAdObj ad = readyVideoAd();
		if (ad != null) {
			ad.ShowVideo();
		}
	}

	public synchronized void AddEnableAd(String name) {
		// Duplicates are kept; only ClearEnableAdList removes names.
		enableList.add(name);
	}

	public synchronized void ClearEnableAdList() {
		enableList.clear();
	}

	public void showAd() {
		banner.setVisibility(View.VISIBLE);
	}

	public void hideAd() {
		banner.setVisibility(View.GONE);
	}

	public void TopAd(boolean isTop, int offset) {
		// Fresh params on each call, so moving from top to bottom also drops the old top rule and
		// margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(isTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (isTop) {
			params.topMargin = offset;
		} else {
			params.bottomMargin = offset;
		}
		banner.setLayoutParams(params);
	}

	/** Gives the back key to the ad that shows; false when none shows. */
	public boolean OnBackPress() {
		// The interstitial is asked first; true tells the caller that an ad took the key.
		if (appLovin.IsShow()) {
			appLovin.OnBackPress();
		} else if (appLovinVideo.IsVideoShow()) {
			appLovinVideo.OnBackPress();
		} else {
			return false;
		}
		return true;
	}

	public void OnStart() {
		appLovin.OnStart();
		appLovinVideo.OnStart();
	}

	public void OnPause() {
		appLovin.OnPause();
		appLovinVideo.OnPause();
	}

	public void OnResume() {
		appLovin.OnResume();
		appLovinVideo.OnResume();
	}

	public void OnStop() {
		appLovin.OnStop();
		appLovinVideo.OnStop();
	}

	public void OnDestroy() {
		appLovin.OnDestroy();
		appLovinVideo.OnDestroy();
	}
}
