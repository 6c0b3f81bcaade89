/*
 * Scores three of a kind as the sum of all five dice.
 */
package pl.torberia.ClassicDicePoker.figures;

import java.util.Arrays;

/**
 * Detect Triangle figure
 */
public class TriangleDetector extends FigureDetector {

	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		byte tmp[] = dices.clone();
		Arrays.sort( tmp );
		for( int i = tmp.length - 1; i > 1; i-- ) {
			// The scan runs over the sorted copy from the top. For example, [2,4,4,4,6] fails at
			// i=4, matches at i=3 and scores 20.
			if( tmp[i] == tmp[i - 1] && tmp[i] == tmp[i - 2] ) {
				score = tmp[0] + tmp[1] + tmp[2] + tmp[3] + tmp[4];
				break;
			}
		}
		return score;
	}
}
