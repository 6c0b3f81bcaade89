/*
 * Scores one face value: the number of dice showing diceNumber, times diceNumber.
 */
package pl.torberia.ClassicDicePoker.figures;

/**
 * Detect FoursDetector figure
 */
public class FoursDetector extends FigureDetector {

	private final int diceNumber;

	public FoursDetector( int diceNumber ) {
		this.diceNumber = diceNumber;
		// This flag makes getScoreAndCommit also count a score of zero.
		isFour=true;
	}

	@Override
	public int getScore( byte[] dices ) {
		// With diceNumber 4 and dice 4,4,1,2,4, the score is 3×4=12.
		return count( diceNumber, dices);
	}
}
