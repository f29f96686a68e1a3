/*
 * Gathers the static entry points the engine calls through EngineActive. Dialogs, toasts and
 * banner moves are posted to the UI thread with runOnUiThread, ad queries go to the synchronized
 * AdMgr, and Play Games calls run only after sign-in. create() must run first, since it fills the
 * static activity, view and adMgr that every static method reads. Lifecycle and back-key calls
 * then go to the ad manager, and a nested receiver posts the reminder that SetAlarmTime schedules.
 */
package com.engine;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * The kernel: answers the engine's calls that EngineActive hands on, through the activity, the ad
 * manager and Google Play Games. Anything that touches views runs on the UI thread.
 */
public class WDKernel {
	/**
	 * Static so the engine's static calls can reach them; set by create() and shared by every
	 * kernel instance.
	 */
	static EngineActive activity;
	static EngineGLView2 view;
	static AdMgr adMgr;
	/**
	 * Touched only inside runOnUiThread blocks, so the check and set in ShowLoading do not race
	 * with HideLoading.
	 */
	private static ProgressDialog loading;
	/** Set once signed in to Google Play Games. */
	public boolean mbLoginPlatacc = false;

	public void create(EngineActive activity, RelativeLayout layout, EngineGLView2 view, String selfAnalyKey, int maxNumberOfSavedGamesToShow, boolean isGooglePlatform) {
		WDKernel.activity = activity;
		WDKernel.view = view;
		adMgr = new AdMgr(activity, layout);
		if (isGooglePlatform) {
			// Sign-in is asynchronous, and mbLoginPlatacc stays false until it succeeds.
			LoginGoogle();
		}
	}

	public void onStart() {
		adMgr.OnStart();
	}

	public void onPause() {
		adMgr.OnPause();
	}

	public void onResume() {
		adMgr.OnResume();
	}

	public void onStop() {
		adMgr.OnStop();
	}

	public void onDestroy() {
		adMgr.OnDestroy();
		activity.nativeOnDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Back: to the ad that shows, else to the game view, which sends the engine escape. */
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (!adMgr.OnBackPress()) {
			view.onKeyDown(keyCode, event);
		}
	}

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/** Labels are Chinese when the language contains "zh", else English. */
	static String label(String zh, String en) {
		// Matches with contains, so "zh" gives Chinese and a language such as "en" gives English.
		return getCurrentLanguage().contains("zh") ? zh : en;
	}

	static boolean isInstalled(String packageName) {
		// Scans every installed package on each call; flag 0 asks for no extra package details.
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean GooglePlayServicesIsEnable() {
		return isInstalled("com.google.android.gms");
	}

	public static boolean C2JIsSupportQQ() {
		return isInstalled("com.tencent.mobileqq");
	}

	public static boolean hasShareTool(String packageName) {
		return isInstalled(packageName);
	}

	public static String getCurrentNetworkTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getElapsedRealtime() {
		return String.valueOf(SystemClock.elapsedRealtime());
	}

	/** Total memory in MB, from the first line of /proc/meminfo ("MemTotal: N kB"); 0 if unread. */
	public static long GetDeviceMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// Example: "MemTotal: 3891228 kB" keeps only the digits, 3891228, and dividing by 1024
			// gives 3800 MB. A missing file, an empty file or an unparsable line all land in the
			// catch as 0.
			return Long.parseLong(reader.readLine().replaceAll("\\D", "")) / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void showMessageBox(final String title, final String msg) {
		// The null listener lets the button just close the dialog.
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(label("确定", "OK"), null).show());
	}

	public static void ShowRateDlg(final String title, final String content, final String link) {
		// Only the positive button opens the link; the negative one just closes the dialog.
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
				.setPositiveButton(label("确定", "OK"), (dialog, which) -> ShowLink(link))
				.setNegativeButton(label("取消", "Cancel"), null).show());
	}

	public static void ShowQuitAd(final boolean needAd) {
		activity.runOnUiThread(() -> {
			new AlertDialog.Builder(activity).setMessage(label("确定退出游戏吗？", "Quit the game?"))
					.setPositiveButton(label("是", "Yes"), (dialog, which) -> EngineActive.quitApp())
					.setNegativeButton(label("否", "No"), null).show();
			// shown after the question, so the ad lies on top of it and is seen first
			if (needAd) {
				adMgr.ShowFullAd();
			}
		});
	}

	public static void ShowLoading() {
		activity.runOnUiThread(() -> {
			if (loading == null) {
				// Only one spinner at a time: a second ShowLoading before HideLoading is ignored.
				loading = ProgressDialog.show(activity, null, label("加载中...", "Loading..."));
			}
		});
	}

	public static void HideLoading() {
		activity.runOnUiThread(() -> {
			if (loading != null) {
				loading.dismiss();
				loading = null;
			}
		});
	}

	public static void ShowTips(final String text, final int duration) {
		// The duration goes to Toast unchanged, so it takes Toast's LENGTH_SHORT or LENGTH_LONG.
		activity.runOnUiThread(() -> Toast.makeText(activity, text, duration).show());
	}

	public static void ShowLink(String url) {
		// Runs on the caller's thread, not posted like the dialogs.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void ShowMoreGames() {
		ShowLink(GetCfgValue("[moregames]"));
	}

	public static long GetMoreGamesVersion() {
		try {
			// A missing key or a non-numeric value ends in the catch as 0.
			return Long.parseLong(GetCfgValue("[moregames_version]"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void ShowPayStore() {
		// Opens the store page for this app's own package.
		ShowLink("market://details?id=" + activity.getPackageName());
	}

	public static String GetCfgValue(String key) {
		return AdMgr.GetCfgString(key, activity);
	}

	/** Sends text, or with text the image file that the first argument names. */
	private static void share(String title, String text, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType(image == null ? "text/plain" : "image/*").putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/** (text, null) shares the text; (image, text) shares the image file with the text. */
	public static void ShareAppFixTool(String first, String content) {
		// content decides what first means: null makes first the text, otherwise first is the
		// image path and content the text.
		if (content == null) {
			share(null, first, null);
		} else {
			share(null, content, first);
		}
	}

	public static void ShareAppFixToolUrl(String content, String url) {
		// Example: ("Beat me", link) sends "Beat me" plus a space and the link as one text.
		share(null, content + " " + url, null);
	}

	public static void ShareApp(String caption, String appid, String msg) {
		// The caption titles the chooser; the text is msg, a space, then the store details link
		// for appid.
		share(caption, msg + " https://play.google.com/store/apps/details?id=" + appid, null);
	}

	public static void ShowShareFromScore(String text) {
		share(null, text, null);
	}

	public static void SendGoogleAnyMsg(String id, String msg) {
		activity.SendOtherAnalytics(id, msg);
	}

	public static void ShowAd() {
		// Banner calls touch views, so they are posted to the UI thread. The enable list and ready
		// checks below run on the caller's thread, relying on AdMgr's lock.
		activity.runOnUiThread(adMgr::showAd);
	}

	public static void HideAd() {
		activity.runOnUiThread(adMgr::hideAd);
	}

	public static void TopAd(final boolean isTop, final int offset) {
		activity.runOnUiThread(() -> adMgr.TopAd(isTop, offset));
	}

	public static void AddEnableAd(String name) {
		adMgr.AddEnableAd(name);
	}

	public static void ClearEnableAdList() {
		adMgr.ClearEnableAdList();
	}

	public static boolean IsFullADReady() {
		return adMgr.IsFullADReady();
	}

	public static void ShowFullSceneAd() {
		activity.runOnUiThread(adMgr::ShowFullAd);
	}

	public static void HideFullSceneAd() {
		activity.runOnUiThread(adMgr::HideFullAd);
	}

	public static int FullSceneAdShowTimes() {
		return adMgr.fullAdShowTimes;
	}

	public static boolean IsVideoADReady() {
		return adMgr.IsVideoADReady();
	}

	public static void ShowVideoAD() {
		activity.runOnUiThread(adMgr::ShowVideoAD);
	}

	public static void LoginGoogle() {
		// Only a success changes the flag, to whether the player is authenticated; a failure
		// leaves it as it was.
		PlayGames.getGamesSignInClient(activity).signIn()
				.addOnSuccessListener(result -> EngineActive.mWDKernel.mbLoginPlatacc = result.isAuthenticated());
	}

	public static boolean IsLoginGoogle() {
		// The flag lives on the kernel instance that EngineActive holds, not on a static.
		return EngineActive.mWDKernel.mbLoginPlatacc;
	}

	public static void SubmitScore(String leaderboardId, int score) {
		if (IsLoginGoogle()) {
			// Without sign-in the score is dropped silently, and the same holds for the
			// leaderboard and achievement calls below.
			PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
		}
	}

	public static void ShowLeaderboard(String leaderboardId) {
		if (IsLoginGoogle()) {
			// The screen's intent arrives asynchronously and is started for a result, which
			// onActivityResult ignores.
			PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId).addOnSuccessListener(WDKernel::showGamesScreen);
		}
	}

	public static void ShowAchievement() {
		if (IsLoginGoogle()) {
			PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(WDKernel::showGamesScreen);
		}
	}

	private static void showGamesScreen(Intent intent) {
		activity.startActivityForResult(intent, 9004);
	}

	public static void UnLockAchievement(String achievementId) {
		if (IsLoginGoogle()) {
			PlayGames.getAchievementsClient(activity).unlock(achievementId);
		}
	}

	public static void IncrementAchievement(String achievementId, int numSteps) {
		if (IsLoginGoogle()) {
			PlayGames.getAchievementsClient(activity).increment(achievementId, numSteps);
		}
	}

	/** A reminder that many hours on, one per id: a new call with the same id replaces it. */
	public static void SetAlarmTime(int afterHours, int id) {
		// The request code id keys the PendingIntent, so ids 1 and 2 are two alarms, while a
		// repeat of id 1 is updated in place and its new set() time replaces the old one.
		PendingIntent alarm = PendingIntent.getBroadcast(activity, id, new Intent(activity, Alarm.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The long constant keeps the product in long: afterHours 24 gives 86,400,000 ms, whereas
		// int arithmetic would overflow past 596 hours.
		manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + afterHours * 3600000L, alarm);
	}

	/** Posts the reminder that SetAlarmTime set: a notification that opens the game. */
	public static class Alarm extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel whose id already exists does not add a second one, so this can
			// run on every alarm.
			manager.createNotificationChannel(new NotificationChannel("reminder", label("提醒", "Reminder"), NotificationManager.IMPORTANCE_DEFAULT));
			PendingIntent open = PendingIntent.getActivity(context, 0,
					context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
			// Notification id 0 is fixed, so a later reminder replaces one still shown; tapping
			// opens the launch activity, and setAutoCancel removes the notification.
			manager.notify(0, new Notification.Builder(context, "reminder").setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(label("来继续游戏吧！", "Come back and play!"))
					.setContentIntent(open).setAutoCancel(true).build());
		}
	}
}
