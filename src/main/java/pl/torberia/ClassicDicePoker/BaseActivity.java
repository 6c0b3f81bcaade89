/*
 * Base for the game's screens, built on BaseGameActivity. It makes windows fullscreen, reconnects
 * the Google Play Games client on resume when the pref_google preference allows it, and opens
 * settings, help, credits, achievements and leaderboards. The API client and the pref_style value
 * live in static fields, so every subclass shares one client and the style most recently read by
 * setContentView. Subclasses implement setContentStyle, which runs right after each setContentView
 * once the style is stored. Ranking requests open Play Games leaderboards when connected and
 * otherwise a local top-scores dialog, whose button may ask the user to rate the app.
 */
package pl.torberia.ClassicDicePoker;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import pl.torberia.ClassicDicePoker.utils.YesNoDialog;

public abstract class BaseActivity extends BaseGameActivity {

	/**
	 * Shared by all subclasses and filled lazily by getApiClient; unlock reads it directly, so
	 * getApiClient must have run first, which onResume does.
	 */
	private static GoogleApiClient gac;
	/**
	 * Holds pref_style from the latest setContentView call in any activity; it is null until the
	 * first such call.
	 */
	private static String style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, ahead of any content the base class or subclass installs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connects only when the client is idle and Google is not switched off; pref_google
		// defaults to true, so a fresh install tries to connect.
		if (!getApiClient().isConnected() && !getApiClient().isConnecting() && isGooglePreferenceConnected()) {
			getApiClient().connect();
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	public boolean isGooglePreferenceConnected() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_google", true);
	}

	protected void callSettings() {
		callActivity(SettingsActivity.class);
	}

	protected void callHelp() {
		callActivity(HelpActivity.class);
	}

	protected void callCredits() {
		callActivity(CreditsActivity.class);
	}

	protected void callAchievements() {
		// When the client is disconnected but Google is enabled, nothing is shown; the toast
		// appears only if the user turned Google off.
		if (getApiClient().isConnected()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 0);
		} else {
			if (!isGooglePreferenceConnected()) {
				Toast.makeText(this, R.string.googleNeeded, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void callActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}

	public int getTurnsSetting() {
		// pref_cols is stored as a string with default "3"; a value that is not an integer makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_cols", "3"));
	}

	public boolean isHintsEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_hint", false);
	}

	public static String getStyleSetting() {
		return style;
	}

	/**
	 * Indexed by column count minus one: index 0 is one column, 1 is two columns, 2 is three
	 * columns.
	 */
	public static final int[] turnsMapper = {
		R.string.leaderboard_high_scores__single_column, R.string.leaderboard_high_scores__two_columns,  R.string.leaderboard_najlepsze_wyniki__trzy_kolumny
	};
	
	/**
	 * turns is -1 to let the user pick a column count, or 1 to 3; for example turns 2 opens
	 * turnsMapper[1]. Leaderboards are started with request code 2.
	 */
	public void callRanking(final BaseActivity activity, int turns) {
		if (getApiClient().isConnected()) {

			if (turns == -1) {
				showRankingColumnChooseDialog(activity);
			} else {
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(turnsMapper[turns - 1])), 2);
			}

		} else {
			showNonGoogleRanking(activity, turns);
		}
	}

	protected abstract void setContentStyle();

	@Override
	public void setContentView(int viewResourceId) {
		// The style is stored before inflating, so setContentStyle and any adapter calling
		// getStyleSetting while the view is built see the new value.
		style = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_style", "1");
		super.setContentView(viewResourceId);
		setContentStyle();
	}

	/**
	 * Each button opens the matching leaderboard through the given activity and then dismisses the
	 * dialog.
	 */
	protected void showRankingColumnChooseDialog(final BaseActivity activity) {
		final Dialog d = new Dialog(activity, R.style.myBackgroundStyle);

		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.rankingdialog);
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(true);

		d.findViewById(R.id.oneButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(activity.getApiClient(), activity.getString(R.string.leaderboard_high_scores__single_column)), 2);
				d.dismiss();
			}
		});
		d.findViewById(R.id.twoButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(activity.getApiClient(), activity.getString(R.string.leaderboard_high_scores__two_columns)), 2);
				d.dismiss();
			}
		});
		d.findViewById(R.id.threeButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.startActivityForResult(
						Games.Leaderboards.getLeaderboardIntent(activity.getApiClient(), activity.getString(R.string.leaderboard_najlepsze_wyniki__trzy_kolumny)), 2);
				d.dismiss();
			}
		});

		d.show();

	}

	protected void showNonGoogleRanking(final BaseActivity activity, int turns) {
		// With -1 (no column count chosen), the list starts on the one-column scores.
		int n = turns == -1 ? 1 : turns;
		final Dialog d = new Dialog(activity, R.style.myBackgroundStyle);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.topscores);
		final ListView lv = d.findViewById(R.id.topScoresList);
		lv.setAdapter(new ScoreAdapter(activity, 0, n));
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(true);

		// Closes the dialog after possibly asking the user to rate the app.
		d.findViewById(R.id.topScoresNew).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.showMarketRankQuestionIfNeeded();
				d.cancel();
			}
		});
		// The three ranking buttons swap the list's adapter in place without closing the dialog.
		d.findViewById(R.id.ranking1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lv.setAdapter(new ScoreAdapter(activity, 0, 1));
			}
		});

		d.findViewById(R.id.ranking2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lv.setAdapter(new ScoreAdapter(activity, 0, 2));
			}
		});
		d.findViewById(R.id.ranking3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lv.setAdapter(new ScoreAdapter(activity, 0, 3));
			}
		});
		d.show();
	}

	private void showMarketRankQuestionIfNeeded() {
		SharedPreferences sp = getSharedPreferences("games", MODE_PRIVATE);
		// The prompt needs at least 3 finished games in the private "games" preferences and an
		// active or connecting network.
		if (sp.getInt("gamesFinished", 0) >= 3) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				// ask only once
				Editor e = sp.edit();
				// Integer.MIN_VALUE puts the counter far below the threshold of 3; commit writes
				// it before the dialog is shown.
				e.putInt("gamesFinished", Integer.MIN_VALUE);
				e.commit();

				final BaseActivity activity = this;
				final YesNoDialog yesNoDialog = new YesNoDialog(this, R.string.likeApp);
				yesNoDialog.setYesListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String appPackageName = activity.getResources().getString(R.string.appPackage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
						// NO_HISTORY keeps the store screen out of the back stack once the user
						// leaves it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						activity.startActivity(intent);
						yesNoDialog.dismiss();
					}
				});
				yesNoDialog.show();
			}
		}

	}

	public void unlock(int achievementId) {
		// Does nothing while disconnected. Popups are attached to the activity's content view.
		if (gac.isConnected()) {
			Games.setViewForPopups(getApiClient(), getWindow().getDecorView().findViewById(android.R.id.content));
			Games.Achievements.unlock(gac, getString(achievementId));
		}

	}

	@Override
	protected GoogleApiClient getApiClient() {
		// The first call caches the base class's client in the static field, and later calls from
		// any subclass return that same object.
		if (gac == null) {
			gac = super.getApiClient();
		}
		return gac;
	}

	public void adClosed() {
		// Calls BaseGameActivity's back handling directly, so any onBackPressed override in a
		// subclass is skipped.
		super.onBackPressed();
	}
}
