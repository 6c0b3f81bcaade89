package pl.torberia.ClassicDicePoker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * PreferenceActivity for settings activity - created for automation preference management and presentation
 * @see preferences.xml
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * These keys have to match the preference keys in preferences.xml, or lookups miss the stored
	 * values.
	 */
	public static final String SHOW_HINTS = "pref_hint";
	public static final String APP_THEME = "pref_style";
	public static final String COLUMN_NUMBER = "pref_cols";
	public static final String GOOGLE_ENABLED = "pref_google";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
