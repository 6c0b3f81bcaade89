/*
 * Drives the score sheet: fourteen rows, one FigureDetector per row, and up to three score columns
 * whose cells are kept in a GameState. getView draws each row's figure image, scores, hints and
 * visible columns, and attaches click listeners. A click asks Main.INSTANCE to score the current
 * dice with that row's detector, records the result in gameState and reports it through
 * chooseFigure. Rows 0 to 5 accept any column and feed the bonus in row 6. Rows 7 to 13 must be
 * filled left to right and are multiplied by the count of earlier positive columns.
 */
package pl.torberia.ClassicDicePoker;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import pl.torberia.ClassicDicePoker.figures.BigStreightDetector;
import pl.torberia.ClassicDicePoker.figures.CareteDetector;
import pl.torberia.ClassicDicePoker.figures.ChanceDetector;
import pl.torberia.ClassicDicePoker.figures.EmptyDetector;
import pl.torberia.ClassicDicePoker.figures.FigureDetector;
import pl.torberia.ClassicDicePoker.figures.FoursDetector;
import pl.torberia.ClassicDicePoker.figures.FullDetector;
import pl.torberia.ClassicDicePoker.figures.GeneralDetector;
import pl.torberia.ClassicDicePoker.figures.SmallStreightDetector;
import pl.torberia.ClassicDicePoker.figures.TriangleDetector;
import pl.torberia.ClassicDicePoker.utils.GameState;
import pl.torberia.google.games.achievements.DiceAchievement;

public class BoardAdapter extends ArrayAdapter<Integer> {

	/**
	 * Thirteen scoring figures plus the bonus row at position 6 give 14 rows; detectors is indexed
	 * by row position.
	 */
	public static final int FIGURE_COUNT = 13;
	public static final int ROW_COUNT = FIGURE_COUNT + 1;

	/**
	 * Cell values: 0 means empty, -1 means a scored zero (shown as "0"), and a positive number is
	 * the points written.
	 */
	private GameState gameState = new GameState();
	private int resourceId;
	private FigureDetector[] detectors = new FigureDetector[ROW_COUNT];

	public BoardAdapter(Context context, int textViewResourceId,
			Integer[] objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;

		detectors[0] = new FoursDetector(1);
		detectors[1] = new FoursDetector(2);
		detectors[2] = new FoursDetector(3);
		detectors[3] = new FoursDetector(4);
		detectors[4] = new FoursDetector(5);
		detectors[5] = new FoursDetector(6);
		// Row 6 is the bonus row; giving it a detector keeps every array index equal to its row
		// position.
		detectors[6] = new EmptyDetector();
		detectors[7] = new TriangleDetector();
		detectors[8] = new FullDetector();
		detectors[9] = new CareteDetector();
		detectors[10] = new GeneralDetector();
		detectors[11] = new SmallStreightDetector();
		detectors[12] = new BigStreightDetector();
		detectors[13] = new ChanceDetector();

		// Each call groups rows under one achievement; for example rows 7 and 8 share
		// achievement_triangle. Main.INSTANCE must already exist here.
		createAchievement(new int[] { 7, 8 }, R.string.achievement_triangle);
		createAchievement(new int[] { 9 }, R.string.achievement_quads);
		createAchievement(new int[] { 10 }, R.string.achievement_general);
		createAchievement(new int[] { 11, 12 }, R.string.achievement_straight);

	}

	/**
	 * A single DiceAchievement is added as a listener to every chosen detector, so each of them
	 * reports to the same object.
	 */
	private void createAchievement(int[] detectorsNumbers, final int achievementId) {
		FigureDetector[] chosenDetectors = new FigureDetector[detectorsNumbers.length];
		for (int i = 0; i < detectorsNumbers.length; i++) {
			chosenDetectors[i] = detectors[detectorsNumbers[i]];
		}

		DiceAchievement achievement = new DiceAchievement(Main.INSTANCE, chosenDetectors, achievementId);

		for(FigureDetector detector: chosenDetectors){
			detector.addListener(achievement);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row = view;
		// Inflates only when no recycled row is given; a recycled row keeps any state the code
		// below does not reset.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(resourceId, parent, false);
		}
		try {
			
			// Loads drawable figure<position>, plus "_blue" for style "2", by reflection; for
			// example row 3 in style 2 uses figure3_blue. A missing field is printed and the image
			// is left as it was.
			String s = BaseActivity.getStyleSetting().equals("2") ? "_blue" : "";
			((ImageView) row.findViewById(R.id.figure)).setImageResource(R.drawable.class.getField("figure" + position + s).getInt(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (BaseActivity.getStyleSetting().equals("2")) {
			row.setBackgroundResource(R.drawable.row_blue);
			((ImageView) row.findViewById(R.id.rowseparator1)).setImageResource(R.drawable.separator_blue);
			((ImageView) row.findViewById(R.id.rowseparator2)).setImageResource(R.drawable.separator_blue);
			((ImageView) row.findViewById(R.id.rowseparator3)).setImageResource(R.drawable.separator_blue);
		}

		// Row 6 takes no clicks; clearing the listeners removes any that a recycled row carries
		// from another position.
		if (position == 6) {
			row.findViewById(R.id.col2).setOnClickListener(null);
			row.findViewById(R.id.col3).setOnClickListener(null);
			row.findViewById(R.id.col4).setOnClickListener(null);
		}
		if (position < 6) {
			row.findViewById(R.id.col2).setOnClickListener(
					new FoursListener(position));
			row.findViewById(R.id.col3).setOnClickListener(
					new FoursListener(position));
			row.findViewById(R.id.col4).setOnClickListener(
					new FoursListener(position));
		}

		// The first argument is the column index (0, 1, 2) that the listener checks for
		// left-to-right filling.
		if (position > 6) {
			row.findViewById(R.id.col2).setOnClickListener(
					new FiguresListener(0, position));
			row.findViewById(R.id.col3).setOnClickListener(
					new FiguresListener(1, position));
			row.findViewById(R.id.col4).setOnClickListener(
					new FiguresListener(2, position));
		}

		((TextView) row.findViewById(R.id.col2))
				.setText(((gameState.getPoints(position, 0) != 0) ? (gameState
						.getPoints(position, 0) == -1) ? "0"
						: gameState.getPoints(position, 0) : "")
						+ "");
		((TextView) row.findViewById(R.id.col3))
				.setText(((gameState.getPoints(position, 1) != 0) ? (gameState
						.getPoints(position, 1) == -1) ? "0"
						: gameState.getPoints(position, 1) : "")
						+ "");
		((TextView) row.findViewById(R.id.col4))
				.setText(((gameState.getPoints(position, 2) != 0) ? (gameState
						.getPoints(position, 2) == -1) ? "0"
						: gameState.getPoints(position, 2) : "")
						+ "");

		((TextView) row.findViewById(R.id.col2)).setHintTextColor(0x33000000);
		((TextView) row.findViewById(R.id.col3)).setHintTextColor(0x33000000);
		((TextView) row.findViewById(R.id.col4)).setHintTextColor(0x33000000);
		((TextView) row.findViewById(R.id.col2)).setHint("");
		((TextView) row.findViewById(R.id.col3)).setHint("");
		((TextView) row.findViewById(R.id.col4)).setHint("");

		// pokazywanie podpowiedzi o wynikach
		if (Main.INSTANCE.isHintsEnabled() && position != 6) {
			((TextView) row.findViewById(R.id.col2)).setHint(""
					+ Main.INSTANCE.getScore(detectors[position]));
			// For figure rows, the hint for a later column is multiplied by 1 plus the count of
			// earlier columns with positive scores. For example, a score of 25 with column 0 at 30
			// gives a column-1 hint of 50. Number rows take any column, so each shows its hint.
			int multipiler = 1;
			// Number rows always show later-column hints; figure rows show the column-1 hint only
			// once column 0 holds a value, which matches the click rule.
			if (position < 6 || gameState.getPoints(position, 0) != 0) {
				int currentPoints = Main.INSTANCE
						.getScore(detectors[position]);
				multipiler += (gameState.getPoints(position, 0) == -1) ? 0 : 1;
				if (position > 6) {
					currentPoints *= multipiler;
				}

				((TextView) row.findViewById(R.id.col3)).setHint(""
						+ currentPoints);
			}
			// Column 2's hint needs column 1 filled; multipiler keeps the step added for column 0,
			// so with both earlier columns positive a score of 20 hints 60.
			if (position < 6 || gameState.getPoints(position, 1) != 0) {
				multipiler += (gameState.getPoints(position, 1) == -1) ? 0 : 1;
				int currentPoints = Main.INSTANCE
						.getScore(detectors[position]);
				if (position > 6) {
					currentPoints *= multipiler;
				}
				((TextView) row.findViewById(R.id.col4)).setHint(""
						+ currentPoints);
			}

		}

		// Columns beyond the turn count are hidden: one turn shows only the first column, and two
		// turns show the first two.
		if (Main.INSTANCE.getTurns() < 3) {
			row.findViewById(R.id.cell4).setVisibility(View.GONE);
		}
		if (Main.INSTANCE.getTurns() < 2) {
			row.findViewById(R.id.cell3).setVisibility(View.GONE);
		}

		return row;
	}

	private class FoursListener implements View.OnClickListener {

		private int position;

		public FoursListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Scoring is refused while Main reports a throws count of 3, and a cell that already
			// shows text is never scored again.
			if (Main.INSTANCE.getThrowsCount() != 3) {

				int bonus = 0;

				if (((TextView) v).getText().length() == 0) {
					try {
						Map<Pair<Integer, Integer>, Integer> movements = new HashMap<Pair<Integer, Integer>, Integer>();
						int col = 0;
						// The column index comes from the clicked view: col2 is 0, col3 is 1, and
						// anything else is 2.
						if (v.getId() == R.id.col2) {
							col = 0;
						} else {
							if (v.getId() == R.id.col3) {
								col = 1;
							} else {
								col = 2;
							}
						}

						int sum = Main.INSTANCE.getScoreAndCommit(detectors[position]);
						// A zero score is stored as -1 so the cell reads as filled rather than
						// empty.
						sum = sum > 0 ? sum : -1;
						movements.put(new Pair<Integer, Integer>(position, col), sum);
						((TextView) v).setText(sum + "");

						// premia
						if (gameState.getPoints(6, col) == 0) {
							// The bonus is checked only while this column's bonus cell is empty;
							// gameState does not hold this click yet, so the new sum is added
							// separately below.
							int c = 0;
							for (int i = 0; i < 6; i++) {
								// A scored zero (-1) adds nothing.
								c += Math.max(gameState.getPoints(i, col), 0);
							}

							// For example, rows 0 to 5 holding 60 so far plus a sum of 4 reach 64
							// and earn the bonus.
							boolean premia = (c + Math.max(sum, 0)) >= 63;
							if (premia) {
								// The bonus is 35 times one plus each of columns 0 and 1 already
								// holding a bonus. Scoring column 1 after column 0 got 35 gives
								// 70, and a third bonus gives 105 and unlocks achievement_bonus.
								int multiplier = 1;
								multiplier += (gameState.getPoints(6, 0) > 0) ? 1
										: 0;
								multiplier += (gameState.getPoints(6, 1) > 0) ? 1
										: 0;
								bonus = 35 * multiplier;
								movements.put(new Pair<Integer, Integer>(6,
										col),
										bonus);
								if (multiplier == 3) {
									Main.INSTANCE
											.unlock(R.string.achievement_bonus);
								}
								// Redraws every row so the bonus cell, which this click did not
								// set on screen, shows its value.
								BoardAdapter.this.notifyDataSetChanged();
							}
						}

						// The clicked cell and any bonus are passed together in one map.
						gameState.setPoints(movements);

						// The reported total includes any bonus just earned; a zero (-1) adds 0.
						Main.INSTANCE.chooseFigure(Math.max(sum, 0) + bonus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class FiguresListener implements View.OnClickListener {

		private int position;
		private int turn;

		public FiguresListener(int col, int position) {
			this.position = position;
			this.turn = col;
		}

		@Override
		public void onClick(View v) {
			// Column 1 needs column 0 filled and column 2 needs column 1 filled; an earlier -1
			// counts as filled.
			if (Main.INSTANCE.getThrowsCount() != 3
					&& (turn != 2 || gameState.getPoints(position, 1) != 0)
					&& (turn != 1 || gameState.getPoints(position, 0) != 0)) {

				if (((TextView) v).getText().length() == 0) {
					try {
						int col = 0;
						// Only earlier columns with positive points raise the multiplier; for
						// example column 0 at 30 and column 1 at -1 give 2.
						int multiplier = 1;
						if (gameState.getPoints(position, 0) > 0) {
							multiplier++;
						}
						if (gameState.getPoints(position, 1) > 0) {
							multiplier++;
						}
						// Scoring is committed only after the guards above pass, so a refused
						// click leaves the dice state untouched.
						int sum = Main.INSTANCE.getScoreAndCommit(detectors[position]) * multiplier;

						if (v.getId() == R.id.col2) {
							col = 0;
						} else {
							if (v.getId() == R.id.col3) {
								col = 1;
							} else {
								col = 2;
							}
						}
						// A zero product is stored as -1 so the cell reads as filled.
						sum = sum > 0 ? sum : -1;
						Map<Pair<Integer, Integer>, Integer> movements = new HashMap<Pair<Integer, Integer>, Integer>();
						movements.put(new Pair<Integer, Integer>(position,
								col), sum);
						gameState.setPoints(movements);
						((TextView) v).setText(sum + "");
						// Main receives 0 for a scored zero, never -1.
						Main.INSTANCE.chooseFigure(Math.max(sum, 0));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks gameState to undo its last move, then redraws every row from the updated state.
	 */
	public void undoLastMove() {
		gameState.undoLastMove();
		notifyDataSetChanged();
	}

}
