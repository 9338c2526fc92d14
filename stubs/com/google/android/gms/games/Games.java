/** Stand-in for the Google Play Games services (not served by any registry): keeps submitted scores and unlocked achievements. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private Games() {
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class Leaderboards {

		private static final Map<String, Long> bestScores = new HashMap<String, Long>();

		private Leaderboards() {
		}

		/** Keeps the best score sent to each leaderboard. */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = bestScores.get(leaderboardId);
			// Here the higher score always wins; a Play Games leaderboard set to smaller-is-better
			// keeps the lowest score instead.
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent(ACTION_SHOW_LEADERBOARDS);
		}

		// Test hooks

		/** The best score submitted to this leaderboard, or null if none was. */
		public static Long getBestScore(String leaderboardId) {
			return bestScores.get(leaderboardId);
		}

		public static void reset() {
			bestScores.clear();
		}
	}

	public static final class Achievements {

		private static final Set<String> unlocked = new HashSet<String>();

		private Achievements() {
		}

		public static void unlock(GoogleApiClient client, String id) {
			checkConnected(client);
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}

		// Test hooks

		public static boolean isUnlocked(String id) {
			return unlocked.contains(id);
		}

		public static Set<String> getUnlocked() {
			return unlocked;
		}

		public static void reset() {
			unlocked.clear();
		}
	}
}
