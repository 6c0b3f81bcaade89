package pl.torberia.ClassicDicePoker.figures;

/**
 * Detect Big general figure (all same figures )
 */
public class GeneralDetector extends FigureDetector {

	/**
	 * No sort is needed because all five must be equal. Checking for 0 excludes all-zero dice.
	 */
	@Override
	public int getScore( byte[] dices ) {
		int score = 0;
		if( dices[0] != 0 && dices[4] == dices[3] && dices[3] == dices[2] && dices[2] == dices[1] && dices[1]== dices[0] )
			score = 50;
		return score;
	}
}
