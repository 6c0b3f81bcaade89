/*
 * Scores 40 when the five dice show five distinct faces in a run, either 1 to 5 or 2 to 6.
 */
package pl.torberia.ClassicDicePoker.figures;

/**
 * Detect Big Streight figure
 */
public class BigStreightDetector extends FigureDetector{

	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		int count = 0;
		boolean dice[] = new boolean[6];
		for(int i=0; i<dices.length;i++){
			// A zero face means an unrolled die, so the score stays 0.
			if( dices[ i] ==0)
				return score;
			dice[  dices[ i]-1] =true;
		}
		// A hand holding both 1 and 6 cannot form five consecutive faces.
		if( dice[0] && dice[5])
			return score;
		for(int i=0; i<dice.length;i++){
			if( dice[i] )
				count++;
		}
		if( count ==5)
			score= 40;
		return score;
	}
}
