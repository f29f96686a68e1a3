/*
 * Launches GameActivity as the launcher would and checks the engine's start sequence, its GL view,
 * the version and package queries, the device info text and the ScoreLoop log.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.torralin.AsphaltMoto.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameHarness {
	@Test
	public void launcherStartsTheEngine() throws Exception {
		int mark = mark();
		EngineActive.mWDKernel = null;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		String apk = game.getApplicationInfo().sourceDir;
		assertTrue(apk, apk.endsWith("app.apk"));
		// The native calls after the mark are expected in this order: the paths with the APK, then
		// the environment with an absolute path, then onCreate.
		assertEquals("nativeSetPaths " + apk, engine(mark).get(0));
		assertTrue(engine(mark).get(1).startsWith("nativeEnvJ2C /"));
		assertEquals("nativeOnCreate", engine(mark).get(2));
		assertTrue(((EngineActive) game).layout.getChildAt(0) instanceof EngineGLView2);

		assertEquals("1.2.38", EngineActive.GetVesionInfo());
		assertEquals(238, EngineActive.GetVersionCode());
		assertEquals("com.torralin.AsphaltMoto", EngineActive.getAppPackageName());
		// The first line of /proc/meminfo is MemTotal in kB; stripping the non-digits and dividing
		// by 1024 gives MB, so 16384000 kB gives 16000M.
		String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
		DisplayMetrics metrics = game.getResources().getDisplayMetrics();
		assertTrue(EngineActive.GetDeviceInfo().contains("\nMemory:" + Long.parseLong(memTotal) / 1024 + "M\nMetrics:"
				+ metrics.widthPixels + "X" + metrics.heightPixels));
		// The secret is already set when ScoreLoopApplication.onCreate logs it, so the app must
		// assign it before that onCreate runs.
		assertEquals("secret YOUR_SCORELOOP_GAME_SECRET", ShadowLog.getLogsForTag("ScoreLoop").get(0).msg);
	}
}
