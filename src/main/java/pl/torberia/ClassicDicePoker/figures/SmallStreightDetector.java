/*
 * Scores 30 when four consecutive faces appear: 1–4, 2–5 or 3–6.
 */
package pl.torberia.ClassicDicePoker.figures;

/**
 * Detect Small Streight figure
 */
public class SmallStreightDetector extends FigureDetector {

	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		boolean dice[] = new boolean[6];
		for( int i = 0; i < dices.length; i++ ) {
			if( dices[i] == 0)
				return score;
			dice[ dices[i] - 1] = true;
		}
		// All three runs contain 3 and 4, so the check needs those two plus one adjacent pair. For
		// example, 3,4,5,6,1 scores 30.
		if( dice[2] && dice[3] ) {
			if( (dice[0] && dice[1]) || (dice[1] && dice[4]) || (dice[4] && dice[5]) )
				score = 30;
		}
		return score;
	}
}
