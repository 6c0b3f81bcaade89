/*
 * Scores the sum of all dice faces, whatever their pattern.
 */
package pl.torberia.ClassicDicePoker.figures;

/**
 * Detect Chance figure
 */
public class ChanceDetector extends  FigureDetector{

	@Override
	public int getScore( byte[] dices ) {
		int ret = 0;
		for( int dice :dices)
			ret += dice;
		return ret;
	}
}
