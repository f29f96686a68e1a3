/*
 * Checks that Play Games calls go through only after sign-in, reading back the calls the games
 * clients log under the PlayGames tag, in order. With com.android.vending installed before
 * start(), startup signs in by itself; without it nothing is sent or opened until LoginGoogle.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlayGamesTest extends GameHarness {
	private static List<String> playGames() {
		return ShadowLog.getLogsForTag("PlayGames").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void signsInOnTheGooglePlatformAndSendsScoresAndAchievements() {
		// Installed before start(), because the sign-in is expected to happen during startup.
		install("com.android.vending");
		start();
		assertTrue(EngineActive.IsLoginGoogle());
		assertTrue(EngineActive.IsLoginPlatAcc());
		EngineActive.SubmitScore("board", 120);
		EngineActive.UnLockAchievement("first");
		EngineActive.IncrementAchievement("laps", 3);
		assertEquals("[signIn, submitScore board 120, unlock first, increment laps 3]", playGames().toString());
		EngineActive.ShowLeaderboard("board");
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals("board", board.getStringExtra("leaderboardId"));
		EngineActive.ShowAchievement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void doesNothingUntilSignedIn() {
		start();
		assertFalse(EngineActive.IsLoginGoogle());
		assertFalse(EngineActive.IsLoginPlatAcc());
		// While signed out, these calls must leave no log and start no activity.
		EngineActive.SubmitScore("board", 120);
		EngineActive.UnLockAchievement("first");
		EngineActive.ShowLeaderboard("board");
		assertTrue(playGames().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
		EngineActive.LoginGoogle();
		assertTrue(EngineActive.IsLoginGoogle());
	}
}
