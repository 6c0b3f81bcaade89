/*
 * Scores 25 for a full house: three of one face plus two of another.
 */
package pl.torberia.ClassicDicePoker.figures;

import java.util.Arrays;

/**
 * Detect Full Dicenumber figure
 */
public class FullDetector extends FigureDetector {

	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		// A zero first die marks an unrolled hand, which scores 0.
		if( dices[0] != 0) {
			byte tmp[] = dices.clone();
			Arrays.sort( tmp);
			// After sorting, the triple sits either on top or at the bottom. For example,
			// 5,2,5,2,5 sorts to [2,2,5,5,5] and matches the first test.
			if( (tmp[4] == tmp[3]) && (tmp[3] == tmp[2]) && (tmp[1] == tmp[0]))
				score = 25;
			else if( (tmp[4] == tmp[3]) && (tmp[2] == tmp[1]) && (tmp[1] == tmp[0]))
				score = 25;
		}
		return score;
	}
}
