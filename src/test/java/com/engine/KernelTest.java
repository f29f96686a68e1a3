/*
 * Drives EngineActive's static bridge methods inside a Robolectric activity, with start() run
 * before each test, and checks the results through the platform shadows: device and locale
 * queries, dialogs and toasts, links and shares that start Intents, the analytics hook and
 * reminder alarms. Started Intents form a queue that started() and shared() take from in order, so
 * each test reads them in the order its calls made them.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KernelTest extends GameHarness {
	@Before
	public void setUp() {
		start();
	}

	/**
	 * Each call takes one Intent off the activity's queue and gives null once the queue is empty,
	 * so a test must read them in the order they were started.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The Intent inside the chooser that a share starts. */
	private Intent shared() {
		Intent chooser = started();
		// Fails unless the next started Intent is a chooser; the share Intent itself is wrapped in
		// the chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void deviceQueries() {
		assertEquals("en", EngineActive.getCurrentLanguage());
		assertEquals("US", EngineActive.getCountry());
		assertTrue(EngineActive.GetDeviceMemory() > 0);
		// The network time is a string of epoch milliseconds, accepted if it is within 5000 ms of
		// the host clock.
		assertTrue(Math.abs(Long.parseLong(EngineActive.getCurrentNetworkTime()) - System.currentTimeMillis()) < 5000);
		// An exact match works because Robolectric's clock does not move between the two reads
		// unless the test advances it.
		assertEquals(String.valueOf(SystemClock.elapsedRealtime()), EngineActive.getElapsedRealtime());
		assertFalse(EngineActive.GooglePlayServicesIsEnable());
		assertFalse(EngineActive.C2JIsSupportQQ());
		// Both checks start false and turn true after these installs, so they must look at the
		// installed packages on each call rather than keep an answer from start.
		install("com.google.android.gms");
		install("com.tencent.mobileqq");
		assertTrue(EngineActive.GooglePlayServicesIsEnable());
		assertTrue(EngineActive.C2JIsSupportQQ());
		assertEquals("googleplay", EngineActive.GetPublishPlatform());
		assertEquals("", EngineActive.GetChannel_());
		assertFalse(activity.IsGooglePlatfrom());
	}

	@Test
	public void dialogsWithChineseOrEnglishLabels() {
		EngineActive.showMessageBox("Moto", "Hello");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(box).getMessage().toString());
		assertEquals("OK", box.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// The default locale is switched only around the call, so the labels are fixed when the
		// dialog is built; setting US back at once keeps the later checks in English.
		Locale.setDefault(Locale.CHINA);
		EngineActive.ShowRateDlg("Rate", "Like it?", "https://example.org/rate");
		Locale.setDefault(Locale.US);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", rate.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Pressing the positive button opens the rate URL; the test idles the looper before it
		// reads the started Intent.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Uri.parse("https://example.org/rate"), started().getData());

		EngineActive.ShowTips("Saved", 1);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		EngineActive.ShowLoading();
		// The same ProgressDialog is still the latest one, so HideLoading is expected to dismiss
		// the dialog that ShowLoading showed rather than make a new one.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		EngineActive.HideLoading();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void linksOpenInTheirApps() {
		EngineActive.ShowLink("https://example.org/");
		Intent link = started();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://example.org/", link.getDataString());
		EngineActive.ShowMoreGames();
		assertEquals("https://play.google.com/store/apps", started().getDataString());
		assertEquals(1, EngineActive.GetMoreGamesVersion());
		EngineActive.ShowPayStore();
		assertEquals("market://details?id=com.torralin.AsphaltMoto", started().getDataString());
	}

	@Test
	public void sharesTextOrImage() {
		EngineActive.ShareAppFixTool("my score");
		Intent text = shared();
		assertEquals("text/plain", text.getType());
		assertEquals("my score", text.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
		EngineActive.ShareAppFixToolTex("/sdcard/shot.png", "look");
		Intent image = shared();
		assertEquals("image/*", image.getType());
		assertEquals("look", image.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
		EngineActive.ShareAppFixToolUrl("play", "https://example.org/");
		assertEquals("play https://example.org/", shared().getStringExtra(Intent.EXTRA_TEXT));
		EngineActive.ShareApp("Share", "com.torralin.AsphaltMoto", "Try it");
		// Read with started() rather than shared() because the title sits on the chooser itself;
		// the text gains a Play store details link for the package, after one space.
		Intent chooser = started();
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Try it https://play.google.com/store/apps/details?id=com.torralin.AsphaltMoto",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		EngineActive.ShowShareFromScore("100 points");
		assertEquals("100 points", shared().getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(EngineActive.hasShareTool("com.whatsapp"));
		install("com.whatsapp");
		assertTrue(EngineActive.hasShareTool("com.whatsapp"));
	}

	@Test
	public void analyticsReachTheActivityHook() {
		EngineActive.SendGoogleAnyMsg("level", "3");
		// Key and value reach the activity's analytics list joined by a space: level and 3 give
		// "level 3".
		assertEquals(Arrays.asList("level 3"), activity.analytics);
	}

	@Test
	public void reminderAlarmOnePerIdPostsANotificationThatOpensTheGame() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		// Same id 7 twice: the second call replaces the first alarm, so one remains, due 3 ×
		// 3600000 = 10800000 ms after now, within 5 s.
		EngineActive.SetAlarmTime(2, 7);
		EngineActive.SetAlarmTime(3, 7);
		assertEquals(1, alarms.getScheduledAlarms().size());
		long at = alarms.getScheduledAlarms().get(0).getTriggerAtMs();
		assertTrue(Math.abs(at - now - 3 * 3600000L) < 5000);
		// A new id, 8, adds a second alarm instead of replacing the first.
		EngineActive.SetAlarmTime(1, 8);
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Firing an alarm and then idling should post a notification whose content PendingIntent
		// opens the game's activity.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals("com.torralin.AsphaltMoto.GameActivity", open.getComponent().getClassName());
	}
}
