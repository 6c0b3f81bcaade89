package pl.torberia.ClassicDicePoker.figures;

import java.util.LinkedList;
import java.util.List;

import pl.torberia.google.games.achievements.DiceAchievement;

/**
 * Abstract class for Figure Detectors
 */
public abstract class FigureDetector {
	/**
	 * This value is negative, so it never raises count.
	 */
	public static final int EMPTY_SCORE = -1000;
	/**
	 * Field to store number of Figures that was obtained in game.
	 */
	private int count = 0;
	/**
	 * List of listeners notified after each committed score
	 */
	private List<DiceAchievement> listeners = new LinkedList<DiceAchievement>();
	
	protected boolean isFour =false;

	public int getCount() {
		return count;
	}

	/**
	 * Scores the dice and counts the figure if the score is positive. For detectors with isFour
	 * set, a zero score is counted as well. Listeners are notified after every commit.
	 */
	public int getScoreAndCommit( byte dices[] ) {
		int score= getScore(dices);
		if(score>0)
			count++;
		else if(isFour&&score==0)
			count++;
			
		for( DiceAchievement listener : listeners)
			listener.checkAchievement();
		return score;
	}
	public abstract int getScore( byte dices[] );

	/**
	 * Returns the number of dice showing that face times the face, for example face 3 on 3,3,1,5,3
	 * gives 9.
	 */
	protected int count( int dice, byte[] dices ) {
		int ret = 0;
		for( int i = 0; i < dices.length; i++ )
			if( dices[i] == dice )
				ret++;
		return ret * dice;
	}
	
	
	/**
	 * Add listener for new Achievement notification
	 * 
	 * @param listener
	 *            listener to add
	 */
	public void addListener( DiceAchievement listener) {
		listeners.add( listener);
	}
}
