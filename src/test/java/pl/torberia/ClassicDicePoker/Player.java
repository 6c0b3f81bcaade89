package pl.torberia.ClassicDicePoker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the app as a user does: Menu from the launcher, then clicks on its own views. The tall
 * screen shows all 14 rows of the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public abstract class Player {

	static final int[] COLS = { R.id.col2, R.id.col3, R.id.col4 };

	@Before
	public void newProcess() {
		// The games client is kept in a static, which lives as long as the app's process.
		ReflectionHelpers.setStaticField(BaseActivity.class, "gac", null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setting(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	/** Starts Menu and waits for the intro to give way to the menu. */
	static Menu menu() {
		return shown(Robolectric.buildActivity(Menu.class).setup().get());
	}

	static Menu shown(Menu menu) {
		long end = System.currentTimeMillis() + 5000;
		while (menu.findViewById(R.id.menuExit) == null && System.currentTimeMillis() < end) {
			idle();
		}
		return menu;
	}

	/** Starts the activity that the last click asked for. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Main newGame() {
		Menu menu = menu();
		menu.findViewById(R.id.menuNewGame).performClick();
		return next(menu, Main.class);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static TextView cell(Main main, int row, int col) {
		idle();
		return (TextView) ((ListView) main.findViewById(R.id.mainScrollView)).getChildAt(row).findViewById(COLS[col]);
	}

	/** Throws, then stands in for chance: the dice show the given faces. */
	static void roll(Main main, int... faces) {
		main.findViewById(R.id.rollButton).performClick();
		byte[] dice = ReflectionHelpers.getField(main, "dice");
		for (int i = 0; i < faces.length; i++) {
			dice[i] = (byte) faces[i];
		}
	}

	/** One turn: a throw showing the faces, then a click on the cell. */
	static void score(Main main, int row, int col, int... faces) {
		roll(main, faces);
		cell(main, row, col).performClick();
		idle();
	}

	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}
}
