/*
 * Scores four of a kind as the sum of all five dice.
 */
package pl.torberia.ClassicDicePoker.figures;

import java.util.Arrays;

/**
 * Detect Carete figure
 */
public class CareteDetector extends FigureDetector {

	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		byte tmp[] = dices.clone();
		Arrays.sort( tmp);
		for(int i=tmp.length-1; i>2;i--){
			// The hand is sorted, so four equal values sit next to each other. For example,
			// [3,3,3,3,5] matches at i=3 and scores 17.
			if( tmp[i] == tmp[ i-1] && tmp[i] == tmp[ i-2] && tmp[i] == tmp[ i-3]){
				score = tmp[0] + tmp[1]+tmp[2]+tmp[3]+tmp[4];
				break;
			}
		}
		return score;
	}

}
