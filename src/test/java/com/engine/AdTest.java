/*
 * Robolectric tests of the ad path, from the engine's static calls down to AdMgr, each starting a
 * new game through GameHarness. They cover reading config.txt and enabling networks. They check
 * that the ready ad with the lowest index is picked, that the next ad loads after a close and a
 * failed load is retried, and that the video reward reaches the engine. They also cover the
 * banner's place and the quit question with and without an ad.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdTest extends GameHarness {
	AdMgr ads;

	@Before
	public void setUp() {
		start();
		// The manager built by this test's start().
		ads = WDKernel.adMgr;
	}

	@Test
	public void configAnswersFromTheAssets() {
		assertEquals("1", EngineActive.GetCfgValue("[applovin]"));
		// A key with no line in the assets answers "".
		assertEquals("", AdMgr.GetCfgString("[applovin_video]", activity));
		assertEquals("", EngineActive.GetCfgValue("[missing]"));
		// the interstitial's index comes from the config, the video's from the counter
		assertEquals(1, ads.appLovin.index);
		assertEquals(0, ads.appLovinVideo.GetIndex());
	}

	@Test
	public void interstitialShowsOnlyWhenEnabledAndLoadsTheNextOnClose() {
		assertFalse(EngineActive.IsFullADReady());
		EngineActive.AddEnableAd("applovin");
		// The interstitial loaded during start(), so enabling its network is all that makes it
		// ready.
		assertTrue(EngineActive.IsFullADReady());
		EngineActive.ShowFullSceneAd();
		assertTrue(ads.appLovin.IsShow());
		assertEquals(View.GONE, ads.banner.getVisibility());
		assertEquals(1, EngineActive.FullSceneAdShowTimes());
		assertEquals(Arrays.asList("Ad AppLovin"), activity.analytics);
		Dialog ad = ShadowDialog.getLatestDialog();
		EngineActive.HideFullSceneAd();
		// HideFullSceneAd leaves this dialog up; the test closes the ad by dismissing it, as a
		// user would.
		assertTrue(ad.isShowing());
		ad.dismiss();
		// idle() runs the close handling posted to the main looper, after which the next ad has
		// loaded.
		idle();
		assertFalse(ads.appLovin.IsShow());
		EngineActive.ShowFullSceneAd();
		// A different dialog shows that a new ad loaded after the close.
		assertNotSame(ad, ShadowDialog.getLatestDialog());
		EngineActive.ClearEnableAdList();
		assertFalse(EngineActive.IsFullADReady());
		EngineActive.ShowFullSceneAd();
		// With no network enabled, this show does nothing and the count stays 2.
		assertEquals(2, EngineActive.FullSceneAdShowTimes());
	}

	@Test
	public void failedLoadDropsTheAdAndRetriesAfterTenSeconds() {
		EngineActive.AddEnableAd("applovin");
		// A failed load removes the ready entry, and the retry is timed on the main looper, so
		// Robolectric's clock decides when it runs.
		ads.appLovin.loadDelegate.failedToReceiveAd(-1);
		assertFalse(EngineActive.IsFullADReady());
		// After 9 s and then 1 more, the ad is ready only once the 10 s mark is reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(EngineActive.IsFullADReady());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(EngineActive.IsFullADReady());
	}

	@Test
	public void theReadyAdWithTheLowestIndexShows() {
		AppLovin second = new AppLovin(ads, activity);
		// Set before idle() lets the new ad finish loading, so it reports index 0 against the
		// first ad's 1 and wins the pick.
		second.index = 0;
		idle();
		EngineActive.AddEnableAd("applovin");
		EngineActive.ShowFullSceneAd();
		assertTrue(second.IsShow());
		assertFalse(ads.appLovin.IsShow());
	}

	@Test
	public void videoRewardsTheEngineWhenWatched() {
		assertFalse(EngineActive.IsVideoADReady());
		EngineActive.AddEnableAd("applovin_video");
		assertTrue(EngineActive.IsVideoADReady());
		// Taken before showing, so engine(mark) then holds only the reward line.
		int mark = mark();
		EngineActive.ShowVideoAD();
		assertTrue(ads.appLovinVideo.IsVideoShow());
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		assertEquals("[nativeOnVideoAdCompleted true]", engine(mark).toString());
		// Two preloads are expected: one during start() and one after the watched video closed.
		assertEquals(2, ShadowLog.getLogsForTag("AppLovin").stream().filter(l -> l.msg.equals("preload video")).count());
	}

	@Test
	public void bannerPlaceShowsHidesAndMoves() {
		EngineActive.HideAd();
		assertEquals(View.GONE, ads.banner.getVisibility());
		EngineActive.ShowAd();
		assertEquals(View.VISIBLE, ads.banner.getVisibility());
		EngineActive.TopAd(true, 30);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.banner.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(30, params.topMargin);
		EngineActive.TopAd(false, 5);
		params = (RelativeLayout.LayoutParams) ads.banner.getLayoutParams();
		// Each TopAd builds new params, so the top rule from the first call is gone.
		assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(5, params.bottomMargin);
	}

	@Test
	public void quitShowsTheAdAndAsks() {
		EngineActive.AddEnableAd("applovin");
		// false shows only the question and leaves the ready ad unshown.
		EngineActive.ShowQuitAd(false);
		assertFalse(ads.appLovin.IsShow());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit the game?", shadowOf(ask).getMessage().toString());
		// The negative button closes the question without quitting.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());

		// QuitApp(true) is expected to show the ad; the positive button then calls quitApp and the
		// activity finishes.
		activity.QuitApp(true);
		assertTrue(ads.appLovin.IsShow());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
