/*
 * Stand-in for the games service's achievements and leaderboards (no registry here serves it).
 * Unlocks and scores are written to the log; the screens are intents that name what they show.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final String TAG = "Games";
	public static final String ACTION_ACHIEVEMENTS = "games.ACHIEVEMENTS";
	public static final String ACTION_LEADERBOARD = "games.LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static void setViewForPopups(GoogleApiClient client, View view) {
	}

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_ACHIEVEMENTS);
		}

		public static void unlock(GoogleApiClient client, String id) {
			Log.i(TAG, "unlock " + id);
		}
	}

	public static final class Leaderboards {

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}
	}
}
