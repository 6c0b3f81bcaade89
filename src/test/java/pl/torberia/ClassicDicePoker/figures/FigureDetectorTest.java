/*
 * Checks the figure detectors' scoring on byte arrays of faces, and how getScoreAndCommit counts
 * filled rows and drives a DiceAchievement. getScore only scores; getScoreAndCommit also counts
 * the figure and tells its listeners, and the achievement here reports an unlock once each
 * detector it was given reaches three.
 */
package pl.torberia.ClassicDicePoker.figures;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import pl.torberia.google.games.achievements.DiceAchievement;

public class FigureDetectorTest {

	/**
	 * Five zeros match no face, like dice not yet thrown.
	 */
	static final byte[] UNROLLED = new byte[5];

	static byte[] dice(int... faces) {
		byte[] dice = new byte[faces.length];
		for (int i = 0; i < faces.length; i++) {
			dice[i] = (byte) faces[i];
		}
		return dice;
	}

	/** The score of a hit, then a near miss and unrolled dice scoring 0. */
	static void check(FigureDetector detector, int score, byte[] hit, byte[] nearMiss) {
		assertEquals(score, detector.getScore(hit));
		assertEquals(0, detector.getScore(nearMiss));
		assertEquals(0, detector.getScore(UNROLLED));
	}

	@Test
	public void eachFigureOnAHitANearMissAndUnrolledDice() {
		// Threes score 3 × 3 = 9; triangle and carete score the dice sum, 18 each; the small
		// straight 3,4,5,6 scores 30 despite the extra 3.
		check(new FoursDetector(3), 9, dice(3, 1, 3, 5, 3), dice(1, 2, 4, 5, 6));
		check(new TriangleDetector(), 18, dice(5, 2, 5, 1, 5), dice(5, 2, 5, 1, 4));
		check(new FullDetector(), 25, dice(2, 5, 2, 5, 5), dice(2, 5, 2, 5, 1));
		check(new CareteDetector(), 18, dice(4, 4, 2, 4, 4), dice(4, 4, 2, 4, 1));
		check(new GeneralDetector(), 50, dice(6, 6, 6, 6, 6), dice(6, 6, 6, 6, 5));
		check(new SmallStreightDetector(), 30, dice(6, 3, 5, 4, 3), dice(1, 2, 3, 5, 6));
		check(new BigStreightDetector(), 40, dice(2, 6, 4, 3, 5), dice(1, 2, 3, 4, 6));
		// Chance sums the faces: 1+2+3+4+5 = 15.
		assertEquals(15, new ChanceDetector().getScore(dice(1, 2, 3, 4, 5)));
		assertEquals(0, new ChanceDetector().getScore(UNROLLED));
	}

	@Test
	public void numberRowsCountAZeroFiguresDont() {
		FigureDetector ones = new FoursDetector(1);
		FigureDetector general = new GeneralDetector();
		// A number row counts a commit even when it scores 0; a figure counts only a commit that
		// scores.
		ones.getScoreAndCommit(dice(2, 2, 3, 4, 5));
		general.getScoreAndCommit(dice(2, 2, 3, 4, 5));
		assertEquals(1, ones.getCount());
		assertEquals(0, general.getCount());
		general.getScoreAndCommit(dice(2, 2, 2, 2, 2));
		assertEquals(1, general.getCount());
	}

	@Test
	public void achievementUnlocksWhenEveryFigureReachesThree() {
		final int[] unlocked = new int[1];
		FigureDetector triangle = new TriangleDetector();
		FigureDetector full = new FullDetector();
		// Counts unlocks in an array the anonymous class can write; both detectors report to it.
		DiceAchievement achievement = new DiceAchievement(null, new FigureDetector[] { triangle, full }, 0) {
			@Override
			protected void achievementUnlocked() {
				unlocked[0]++;
			}
		};
		triangle.addListener(achievement);
		full.addListener(achievement);
		for (int i = 0; i < 3; i++) {
			triangle.getScoreAndCommit(dice(3, 3, 3, 1, 2));
		}
		// After three triangles, two fulls are not enough; the third unlocks exactly once.
		full.getScoreAndCommit(dice(3, 3, 3, 1, 1));
		full.getScoreAndCommit(dice(3, 3, 3, 1, 1));
		assertEquals(0, unlocked[0]);
		full.getScoreAndCommit(dice(3, 3, 3, 1, 1));
		assertEquals(1, unlocked[0]);
	}
}
