/*
 * Drives the game screen through Player's helpers: each test opens a fresh Main from the menu,
 * clicks the throw button, dice and sheet cells, and overwrites Main's private dice array between
 * a throw and a click to choose the faces. Results are read back as drawable resource ids, cell
 * texts, the total in R.id.sum and the "Games" and "AdColony" log tags. Preferences are written
 * before newGame(), and the Main it opens shows them. Sheet rows 0 to 5 are the number rows, row 6
 * the bonus and rows 7 to 13 the figures.
 */
package pl.torberia.ClassicDicePoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pl.torberia.ClassicDicePoker.figures.ChanceDetector;

/** Jobs 2 to 8, 14 and 18: the game screen. */
public class GameTest extends Player {

	/**
	 * Compares the resource id the drawable was created from, so an assertion names an R.drawable
	 * constant instead of a bitmap.
	 */
	static int image(Main main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static byte[] dice(Main main) {
		// The clone is a snapshot: later throws write into the same array, so without it the
		// before/after check would compare the array with itself.
		return ((byte[]) ReflectionHelpers.getField(main, "dice")).clone();
	}

	static String sum(Main main) {
		return text(main.findViewById(R.id.sum));
	}

	@Test
	public void newGameShowsDiceThrowButtonSheetAndTotal() {
		Main main = newGame();
		for (int id : new int[] { R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5 }) {
			assertEquals(R.drawable.dice6, image(main, id));
		}
		assertEquals("Throw (3)", text(main.findViewById(R.id.rollButton)));
		// ListView lays out only rows that fit, so 14 depends on the tall screen.
		assertEquals(14, ((ListView) main.findViewById(R.id.mainScrollView)).getChildCount());
		// Three columns are shown by default; COLUMN_NUMBER "1" leaves only the first.
		assertTrue(cell(main, 13, 2).isShown());
		assertEquals("0", sum(main));

		setting(SettingsActivity.COLUMN_NUMBER, "1");
		main = newGame();
		assertTrue(cell(main, 0, 0).isShown());
		assertFalse(cell(main, 0, 1).isShown());
		assertFalse(cell(main, 0, 2).isShown());
	}

	@Test
	public void threeThrowsATurnThenNothingRolls() {
		Main main = newGame();
		for (int left = 2; left >= 0; left--) {
			main.findViewById(R.id.rollButton).performClick();
			assertEquals("Throw (" + left + ")", text(main.findViewById(R.id.rollButton)));
		}
		// Chance adds five faces, each at least 1 once thrown, so at least 5 proves every die was
		// thrown.
		assertTrue(main.getScore(new ChanceDetector()) >= 5);
		byte[] before = dice(main);
		// A fourth click in the turn leaves the label at 0 and the dice unchanged.
		main.findViewById(R.id.rollButton).performClick();
		assertEquals("Throw (0)", text(main.findViewById(R.id.rollButton)));
		assertTrue(Arrays.equals(before, dice(main)));
	}

	@Test
	public void heldDiceTurnGreyAndKeepTheirFace() {
		Main main = newGame();
		// Holding before any throw has no effect: the die keeps the plain face-6 image.
		main.findViewById(R.id.dice1).performClick();
		assertEquals(R.drawable.dice6, image(main, R.id.dice1));

		roll(main, 4);
		main.findViewById(R.id.dice1).performClick();
		assertEquals(R.drawable.dice4bw, image(main, R.id.dice1));
		roll(main);
		roll(main);
		assertEquals(4, dice(main)[0]);
		assertEquals(R.drawable.dice4bw, image(main, R.id.dice1));
		main.findViewById(R.id.dice1).performClick();
		assertEquals(R.drawable.dice4, image(main, R.id.dice1));
	}

	/** Fills the number rows of a column with these counts of each face (0 scores a zero). */
	static void numbers(Main main, int col, int... counts) {
		// Row face-1 gets one turn: counts[face-1] dice show the face and the rest a filler that
		// row never scores (2 in the ones row, 1 elsewhere); counts of 2 for face 3 give
		// 3,3,1,1,1, scoring 6.
		for (int face = 1; face <= 6; face++) {
			int[] faces = new int[5];
			for (int i = 0; i < 5; i++) {
				faces[i] = i < counts[face - 1] ? face : (face == 1 ? 2 : 1);
			}
			score(main, face - 1, col, faces);
		}
	}

	@Test
	public void numberRowsScoreOnceAndReachTheBonus() {
		Main main = newGame();
		// A click before the first throw leaves the cell empty.
		cell(main, 2, 0).performClick();
		assertEquals("", text(cell(main, 2, 0)));

		// 0 + 0 + 6 + 12 + 15 + 30 = 63: the zeros count as 0 in the bonus sum and in the total.
		numbers(main, 0, 0, 0, 2, 3, 3, 5);
		assertEquals("0", text(cell(main, 0, 0)));
		assertEquals("35", text(cell(main, 6, 0)));
		assertEquals("98", sum(main));
		// A filled cell ignores a second click: row 2 keeps 6 though five threes would score 15.
		roll(main, 3, 3, 3, 3, 3);
		cell(main, 2, 0).performClick();
		assertEquals("6", text(cell(main, 2, 0)));

		// Each row scores five times its face, 105 in all; the bonus is 70 in column 1 and 105 in
		// column 2, so it grows with the column while the number rows don't.
		numbers(main, 1, 5, 5, 5, 5, 5, 5);
		assertEquals("70", text(cell(main, 6, 1)));
		// The bonus achievement waits for the third column's bonus.
		assertFalse(log("Games").contains("unlock achievement_bonus"));
		numbers(main, 2, 5, 5, 5, 5, 5, 5);
		assertEquals("105", text(cell(main, 6, 2)));
		assertTrue(log("Games").contains("unlock achievement_bonus"));
		assertEquals(String.valueOf(98 + 105 + 70 + 105 + 105), sum(main));
	}

	@Test
	public void sixtyTwoGetsNoBonus() {
		Main main = newGame();
		// 2 + 0 + 3 + 12 + 15 + 30 = 62, one short of the bonus.
		numbers(main, 0, 2, 0, 1, 3, 3, 5);
		assertEquals("", text(cell(main, 6, 0)));
		assertEquals("62", sum(main));
	}

	@Test
	public void figureColumnsFillLeftToRightAndMultiply() {
		Main main = newGame();
		// Column 1 of a figure row can't be filled before column 0; the click is ignored, so the
		// next click scores the same 2,2,5,5,5 in column 0.
		score(main, 8, 1, 2, 2, 5, 5, 5);
		assertEquals("", text(cell(main, 8, 1)));
		cell(main, 8, 0).performClick();
		assertEquals("25", text(cell(main, 8, 0)));
		// A full in column 1 is doubled to 50 and a miss in column 2 scores 0: 25 + 50 + 0 = 75.
		score(main, 8, 1, 3, 3, 3, 1, 1);
		assertEquals("50", text(cell(main, 8, 1)));
		score(main, 8, 2, 1, 2, 3, 4, 6);
		assertEquals("0", text(cell(main, 8, 2)));
		assertEquals("75", sum(main));

		// An earlier zero doesn't multiply.
		score(main, 10, 0, 1, 2, 3, 4, 6);
		score(main, 10, 1, 6, 6, 6, 6, 6);
		assertEquals("50", text(cell(main, 10, 1)));
		assertEquals("125", sum(main));
	}

	@Test
	public void hintsShowWhatEachEmptyCellWouldScore() {
		setting(SettingsActivity.SHOW_HINTS, true);
		Main main = newGame();
		score(main, 8, 0, 2, 2, 5, 5, 5);
		roll(main, 2, 2, 2, 5, 5);
		// Number hints aren't multiplied: three twos hint 6 in columns 0 and 2.
		assertEquals("6", cell(main, 1, 0).getHint().toString());
		assertEquals("6", cell(main, 1, 2).getHint().toString());
		// Row 7 hints the dice sum, 2+2+2+5+5 = 16.
		assertEquals("16", cell(main, 7, 0).getHint().toString());
		// Column 0 already holds a full, so column 1 hints the doubled 25.
		assertEquals("50", cell(main, 8, 1).getHint().toString());
	}

	@Test
	public void backUndoesTheLastChoiceOnceThenAsksToLeave() {
		Main main = newGame();
		score(main, 7, 0, 4, 4, 4, 1, 2);
		assertEquals("15", sum(main));
		// One back press clears the cell and the total and gives back the turn with two throws
		// left.
		main.onBackPressed();
		assertEquals("", text(cell(main, 7, 0)));
		assertEquals("0", sum(main));
		assertEquals("Throw (2)", text(main.findViewById(R.id.rollButton)));

		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.backQuestion), text(dialog.findViewById(R.id.MessageText)));
		assertFalse(main.isFinishing());
		dialog.findViewById(R.id.yesButton).performClick();
		assertTrue(main.isFinishing());
		// Leaving shows one interstitial ad.
		assertEquals(1, log("AdColony").size());
	}

	@Test
	public void blueStyleUsesTheBlueImages() {
		setting(SettingsActivity.APP_THEME, "2");
		Main main = newGame();
		assertEquals(R.drawable.dice6_blue, image(main, R.id.dice3));
		assertEquals(R.drawable.buttonthrow_blue,
				shadowOf(main.findViewById(R.id.rollButton).getBackground()).getCreatedFromResId());
		idle();
		View row = ((ListView) main.findViewById(R.id.mainScrollView)).getChildAt(9);
		assertEquals(R.drawable.figure9_blue,
				shadowOf(((ImageView) row.findViewById(R.id.figure)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.row_blue, shadowOf(row.getBackground()).getCreatedFromResId());
		roll(main);
		// The die's drawable is looked up by name from its face plus "_blue".
		assertEquals(main.getResources().getIdentifier("dice" + dice(main)[2] + "_blue", "drawable",
				main.getPackageName()), image(main, R.id.dice3));
	}

	@Test
	public void newGameFromTheGameMenuShowsTheLoadedAd() {
		Main main = newGame();
		assertTrue(log("AdColony").isEmpty());
		shadowOf(main).clickMenuItem(R.id.new_game);
		// AdColony fills each request at once, so the ad for Main.ZONE_ID is shown right away.
		assertEquals(Arrays.asList("show interstitial " + Main.ZONE_ID), log("AdColony"));
	}
}
