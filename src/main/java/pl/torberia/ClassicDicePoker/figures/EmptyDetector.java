package pl.torberia.ClassicDicePoker.figures;

/**
 * Implementation for missing case
 */
public class EmptyDetector extends FigureDetector{

	/**
	 * Always returns EMPTY_SCORE, whatever the dice are.
	 */
	@Override
	public int getScore( byte dices[]) {
		return EMPTY_SCORE;
	}

}
