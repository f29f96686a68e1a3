/*
 * Base for the Robolectric tests. start() builds the launcher activity through setup(), then
 * idle() drains the main looper so that posted work and ad loads finish. The engine writes one
 * line per call to the file named by ENGINE_LOG. mark() records the current length, and
 * engine(from) returns what came after it.
 */
package com.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.torralin.AsphaltMoto.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game for a test and reads what reached the engine stand-in (the ENGINE_LOG file). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	/** The launcher activity, with its analytics hook recorded. */
	public static class Game extends GameActivity {
		/**
		 * Each entry is the category and the action joined by a space.
		 */
		final List<String> analytics = new ArrayList<String>();

		@Override
		protected void SendOtherAnalytics(String category, String action) {
			analytics.add(category + " " + action);
		}
	}

	ActivityController<Game> controller;
	Game activity;

	/** Starts the game as in a new process, and lets its ads load. */
	void start() {
		// The kernel reference is static and outlives a test, so it is cleared before setup() runs
		// onCreate.
		EngineActive.mWDKernel = null;
		controller = Robolectric.buildActivity(Game.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static List<String> engine(int from) {
		try {
			List<String> lines = Files.readAllLines(Paths.get(System.getenv("ENGINE_LOG")));
			// Lines before from are cut off; an unreadable log gives an empty list.
			return lines.subList(from, lines.size());
		} catch (java.io.IOException e) {
			return new ArrayList<String>();
		}
	}

	/** Where the engine's next lines start. */
	static int mark() {
		return engine(0).size();
	}

	/** Waits for the engine to get the line after the mark, from the GL thread too. */
	static void expectEngine(int mark, String line) throws InterruptedException {
		// Up to 250 tries 20 ms apart, about 5 s in all, for calls that land on the GL thread.
		for (int i = 0; i < 250 && !engine(mark).contains(line); i++) {
			Thread.sleep(20);
		}
		assertTrue(line + " in " + engine(mark), engine(mark).contains(line));
	}
}
