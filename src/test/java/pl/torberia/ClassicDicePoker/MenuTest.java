/*
 * Exercises the start menu, the game's options menu, settings, help and credits, the local top
 * scores kept in the SQLite table score, and the end of a game. Whether the games client signs in
 * follows the network: GoogleApiClient.connect() connects only with an active connected network,
 * so offline() keeps it signed out. With GOOGLE_ENABLED false the end of a game and Top scores use
 * the local list instead. Leaderboard and achievement screens are checked through the started
 * intent's action and leaderboard extra, submissions and unlocks through the Games log tag, and
 * exits through endsTheApp.
 */
package pl.torberia.ClassicDicePoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.games.Games;

/** Jobs 1, 9 to 13, 15 to 17 and 19: menus, settings, scores and the end of a game. */
public class MenuTest extends Player {

	final Context app = RuntimeEnvironment.getApplication();

	void offline() {
		// With no active network info, connect() leaves the client signed out and calls no sign-in
		// callback.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the action and tells whether it ended the app's process; the test run goes on. */
	static boolean endsTheApp(Runnable action) {
		// The manager throws on System.exit, so an exit inside the action becomes a
		// SecurityException here instead of stopping the JVM that runs the tests.
		System.setSecurityManager(new SecurityManager() {
			// Letting every permission through keeps the code under test, and the
			// setSecurityManager(null) in finally, from being refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// Removed whatever happened, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	static String action(Activity activity) {
		// getNextStartedActivity takes the intent off the queue; an intent without a leaderboard
		// extra yields a string ending in "null".
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID);
	}

	SQLiteDatabase db() {
		// Each call opens the database through the helper, which creates or upgrades it first; the
		// upgrade test relies on that after swapping the file.
		return new MySQLiteOpenHelper(app).getWritableDatabase();
	}

	int count(String where) {
		// A null where counts every row.
		return (int) DatabaseUtils.queryNumEntries(db(), "score", where);
	}

	@Test
	public void startConnectsAndShowsTheSevenButtons() {
		Menu menu = menu();
		assertTrue(menu.getApiClient().isConnected());
		int[] buttons = { R.id.menuNewGame, R.id.menuTopScores, R.id.menuAchievements, R.id.menuSettings,
				R.id.menuHelp, R.id.menuCredits, R.id.menuExit };
		for (int id : buttons) {
			assertTrue(menu.findViewById(id).isShown());
		}
	}

	@Test
	public void startWithoutNetworkAsksToGoOnWithoutGoogle() {
		offline();
		Menu menu = menu();
		assertFalse(menu.getApiClient().isConnected());
		assertEquals(app.getString(R.string.noGoogle), text(dialog().findViewById(R.id.MessageText)));
		// menu() idled 5 s for the menu in vain: the intro stays until the answer.
		assertNull(menu.findViewById(R.id.menuNewGame));
		// Yes closes the question and lets the menu replace the intro; shown() waits for it again.
		dialog().findViewById(R.id.yesButton).performClick();
		assertFalse(dialog().isShowing());
		assertTrue(shown(menu).findViewById(R.id.menuNewGame).isShown());

		// A second Menu raises the same question, where No ends the app.
		Robolectric.buildActivity(Menu.class).setup();
		assertTrue(endsTheApp(() -> dialog().findViewById(R.id.noButton).performClick()));
	}

	@Test
	public void gameMenuItemsOpenTheirScreensAndEndClosesGameAndMenu() {
		Menu menu = menu();
		menu.findViewById(R.id.menuNewGame).performClick();
		// peek leaves the request queued for next() and keeps it for the result handed back to
		// Menu at the end.
		Intent request = shadowOf(menu).peekNextStartedActivity();
		Main main = next(menu, Main.class);
		score(main, 13, 0, 6, 6, 6, 6, 6);
		// New game empties the sheet and the total.
		shadowOf(main).clickMenuItem(R.id.new_game);
		assertEquals("", text(cell(main, 13, 0)));
		assertEquals("0", text(main.findViewById(R.id.sum)));
		shadowOf(main).clickMenuItem(R.id.top_scores);
		// The default three columns pick the three-column leaderboard.
		assertEquals(Games.ACTION_LEADERBOARD + " leaderboard_najlepsze_wyniki__trzy_kolumny", action(main));
		shadowOf(main).clickMenuItem(R.id.achievements);
		assertEquals(Games.ACTION_ACHIEVEMENTS + " null", action(main));
		shadowOf(main).clickMenuItem(R.id.help);
		next(main, HelpActivity.class);
		shadowOf(main).clickMenuItem(R.id.options);
		next(main, SettingsActivity.class);

		// End finishes Main, and its result code, handed back to Menu, makes Menu finish too.
		shadowOf(main).clickMenuItem(R.id.end);
		assertTrue(main.isFinishing());
		shadowOf(menu).receiveResult(request, shadowOf(main).getResultCode(), null);
		assertTrue(menu.isFinishing());
	}

	/** A whole one-column game worth 375: 105 in the number rows, the bonus 35, 235 in figures. */
	static Main playOneColumnFor375() {
		setting(SettingsActivity.COLUMN_NUMBER, "1");
		Main main = newGame();
		// Five of each face: 5+10+15+20+25+30 = 105, enough for the 35 bonus.
		GameTest.numbers(main, 0, 5, 5, 5, 5, 5, 5);
		int[][] figures = { { 6, 6, 6, 6, 6 }, { 6, 6, 6, 6, 6 }, { 6, 6, 6, 6, 6 }, { 6, 6, 6, 6, 6 },
				{ 1, 2, 3, 4, 6 }, { 1, 2, 3, 4, 5 }, { 6, 6, 6, 6, 6 } };
		// Rows 7 to 13 get one figure throw each, in order; the last fills the sheet and ends the
		// game.
		for (int row = 7; row < 14; row++) {
			score(main, row, 0, figures[row - 7]);
		}
		assertEquals("375", text(main.findViewById(R.id.sum)));
		return main;
	}

	@Test
	public void offlineATopTenScoreAsksForANameAndIsSaved() {
		setting(SettingsActivity.GOOGLE_ENABLED, false);
		playOneColumnFor375();
		Dialog form = dialog();
		// The name form shows the final score.
		assertEquals("375", text(form.findViewById(R.id.formTextBottom)));
		((EditText) form.findViewById(R.id.formTextEdit)).setText("Ann");
		form.findViewById(R.id.formTextButton).performClick();
		// turns holds the column count, and submited 'n' marks a score not yet sent to a
		// leaderboard.
		assertEquals(1, count("name='Ann' AND score=375 AND turns=1 AND submited='n'"));
		ScoreAdapter scores = (ScoreAdapter) ((ListView) dialog().findViewById(R.id.topScoresList)).getAdapter();
		assertEquals("Ann", scores.scores[0].getName());
		assertEquals(10, scores.getCount());
	}

	@Test
	public void aTieWithTheTenthScoreIsNotInTheTopTen() {
		setting(SettingsActivity.GOOGLE_ENABLED, false);
		setting(SettingsActivity.COLUMN_NUMBER, "1");
		for (int points : new int[] { 10, 11 }) {
			Main main = newGame();
			// The last move of a game that stands at these points; it scores a zero.
			ReflectionHelpers.setField(main, "partsLeft", 1);
			ReflectionHelpers.setField(main, "totalPoints", points);
			score(main, 10, 0, 1, 2, 3, 4, 6);
			// Only 11 brings up the name form: a score equal to the tenth one-column best stays
			// out.
			assertEquals(points == 11, dialog().findViewById(R.id.formTextEdit) != null);
		}
	}

	@Test
	public void connectedTheScoreAndUnsubmittedBestsGoToTheLeaderboards() {
		// Two unsubmitted two-column scores; at the end of the game only their best, 150, is sent,
		// beside 375 and the 300-point achievement, and both rows are then marked submitted.
		db().execSQL("INSERT INTO score(name,score,turns) VALUES('A',150,2),('B',120,2)");
		Main main = playOneColumnFor375();
		assertTrue(log("Games").containsAll(Arrays.asList("submitScore leaderboard_high_scores__single_column 375",
				"submitScore leaderboard_high_scores__two_columns 150", "unlock achievement_300_points")));
		// Exactly three calls, so 120 is never submitted.
		assertEquals(3, log("Games").size());
		assertEquals(0, count("submited='n'"));
		assertEquals(Games.ACTION_LEADERBOARD + " leaderboard_high_scores__single_column", action(main));
	}

	@Test
	public void topScoresConnectedPickALeaderboard() {
		Menu menu = menu();
		menu.findViewById(R.id.menuTopScores).performClick();
		// Two picks the two-column leaderboard.
		dialog().findViewById(R.id.twoButton).performClick();
		assertEquals(Games.ACTION_LEADERBOARD + " leaderboard_high_scores__two_columns", action(menu));
	}

	static ScoreAdapter list(Dialog topScores) {
		return (ScoreAdapter) ((ListView) topScores.findViewById(R.id.topScoresList)).getAdapter();
	}

	@Test
	public void topScoresOfflineListTheBestTenAndAskOnceToRate() {
		setting(SettingsActivity.GOOGLE_ENABLED, false);
		// A one-column 95 lands second of ten; gamesFinished in the games preferences is read by
		// the rating question below.
		db().execSQL("INSERT INTO score(name,score,turns) VALUES('Ann',95,1)");
		app.getSharedPreferences("games", 0).edit().putInt("gamesFinished", 3).commit();
		Menu menu = menu();
		menu.findViewById(R.id.menuTopScores).performClick();
		Dialog topScores = dialog();
		ScoreAdapter scores = list(topScores);
		assertEquals(10, scores.getCount());
		assertEquals("Ann", scores.scores[1].getName());
		for (int i = 1; i < 10; i++) {
			assertTrue(scores.scores[i - 1].getScore() >= scores.scores[i].getScore());
		}
		// ranking3 switches the list to the three-column scores.
		topScores.findViewById(R.id.ranking3).performClick();
		assertEquals(500, list(topScores).scores[0].getScore());

		// The first New here asks to rate the app, and Yes opens its store page.
		topScores.findViewById(R.id.topScoresNew).performClick();
		assertEquals(app.getString(R.string.likeApp), text(dialog().findViewById(R.id.MessageText)));
		dialog().findViewById(R.id.yesButton).performClick();
		assertEquals("market://details?id=pl.torberia.ClassicDicePoker",
				shadowOf(menu).getNextStartedActivity().getDataString());
		// On the next visit New asks nothing.
		menu.findViewById(R.id.menuTopScores).performClick();
		dialog().findViewById(R.id.topScoresNew).performClick();
		assertNull(dialog().findViewById(R.id.MessageText));
	}

	@Test
	public void achievementsOpenWhenConnectedAndNeedGoogleOtherwise() {
		Menu menu = menu();
		menu.findViewById(R.id.menuAchievements).performClick();
		assertEquals(Games.ACTION_ACHIEVEMENTS + " null", action(menu));

		// With Google disabled and the client signed out, Achievements only shows a toast.
		setting(SettingsActivity.GOOGLE_ENABLED, false);
		menu.getApiClient().disconnect();
		menu.findViewById(R.id.menuAchievements).performClick();
		assertEquals(app.getString(R.string.googleNeeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeThreesOfAKindAndFullsUnlockTheirAchievement() {
		Main main = newGame();
		for (int col = 0; col < 3; col++) {
			// Row 7 then row 8 in each column, with three 3s and two 5s; the achievement waits
			// until both rows are filled in every column.
			score(main, 7, col, 3, 3, 3, 5, 5);
			assertFalse(log("Games").contains("unlock achievement_triangle"));
			score(main, 8, col, 3, 3, 3, 5, 5);
		}
		assertTrue(log("Games").contains("unlock achievement_triangle"));
	}

	@Test
	public void settingsAreKeptAndRead() {
		Menu menu = menu();
		menu.findViewById(R.id.menuSettings).performClick();
		SettingsActivity settings = next(menu, SettingsActivity.class);
		ListView list = settings.findViewById(android.R.id.list);
		// Idling lays out the preference rows before they are clicked by position.
		idle();
		// Position 0 switches hints on, 2 opens the column dialog where position 1 stores "2", and
		// 3 is the Google preference, which Main then reads as off.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		ListView columns = ShadowAlertDialog.getLatestAlertDialog().getListView();
		idle();
		columns.performItemClick(columns.getChildAt(1), 1, 1);
		idle();
		list.performItemClick(list.getChildAt(3), 3, 3);

		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_hint", false));
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_cols", null));
		Main main = newGame();
		assertTrue(main.isHintsEnabled());
		assertFalse(cell(main, 0, 2).isShown());
		assertFalse(main.isGooglePreferenceConnected());
	}

	@Test
	public void helpAndCreditsShowTheirPagesForTheLanguage() throws Exception {
		Menu menu = menu();
		menu.findViewById(R.id.menuHelp).performClick();
		WebView help = (WebView) shadowOf(next(menu, HelpActivity.class)).getContentView();
		assertEquals("file:///android_asset/help-en.html", shadowOf(help).getLastLoadedUrl());
		menu.findViewById(R.id.menuCredits).performClick();
		WebView credits = (WebView) shadowOf(next(menu, CreditsActivity.class)).getContentView();
		assertEquals("file:///android_asset/credits-en.html", shadowOf(credits).getLastLoadedUrl());
		// Opening the assets throws if either page is missing from the build.
		app.getAssets().open("help-en.html").close();
		app.getAssets().open("credits-en.html").close();
	}

	@Test
	public void exitAndBackOnTheMenuEndTheApp() {
		final Menu menu = menu();
		// The Exit button and the back key both end the process.
		assertTrue(endsTheApp(() -> menu.findViewById(R.id.menuExit).performClick()));
		assertTrue(endsTheApp(() -> menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
	}

	@Test
	public void databaseIsSeededAndAVersionOneDatabaseUpgraded() {
		// A new database holds 30 seeded scores, ten of them two-column and marked submitted.
		assertEquals(30, count(null));
		assertEquals(10, count("turns=2 AND submited='y'"));

		// Replaces the file with a version-1 table without the submited column; the next open
		// through the helper upgrades it.
		app.deleteDatabase(MySQLiteOpenHelper.DATABASE_NAME);
		SQLiteDatabase old = app.openOrCreateDatabase(MySQLiteOpenHelper.DATABASE_NAME, 0, null);
		old.execSQL("CREATE TABLE score(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(20), turns INTEGER, score int)");
		old.execSQL("INSERT INTO score(name,turns,score) VALUES('Player',1,100),('Ann',1,120)");
		old.setVersion(1);
		old.close();
		// The upgrade marks the row named Player submitted and Ann's not.
		assertEquals(1, count("name='Player' AND submited='y'"));
		assertEquals(1, count("name='Ann' AND submited='n'"));
	}
}
