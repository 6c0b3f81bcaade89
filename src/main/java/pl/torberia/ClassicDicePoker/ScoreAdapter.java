/*
 * Lists up to ten best scores for one turn count. The constructor reads them from the score table
 * into the scores array, then closes the cursor and the database. getView and getCount use only
 * that array.
 */
package pl.torberia.ClassicDicePoker;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Score adapter for allowing use List of Score object
 */
public class ScoreAdapter extends ArrayAdapter<Score> {

	public Score[] scores;
	private Context context;

	public ScoreAdapter(Context context, int textViewResourceId, int turns) {
		super(context, textViewResourceId);
		this.context = context;
		SQLiteDatabase sld = null;
		SQLiteCursor slc = null;
		try {
			sld = new MySQLiteOpenHelper(context).getReadableDatabase();
			// Sorting by score in descending order puts the best score at position 0, which
			// getView shows as rank 1.
			slc = (SQLiteCursor) sld.rawQuery(
					"SELECT * FROM score WHERE turns=" + turns
							+ " ORDER BY score.score DESC LIMIT 10", null);
			scores = new Score[slc.getCount()];
			// The cursor starts before the first row, so each moveToNext fills the next array slot
			// until the rows run out.
			for (int i = 0; slc.moveToNext(); i++) {
				scores[i] = new Score(slc.getString(slc
						.getColumnIndex("name")), slc.getInt(slc
						.getColumnIndex("score")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (slc != null)
				slc.close();
			sld.close();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row view is reused as it is, and only a new row is inflated.
		if (convertView == null) {
			LayoutInflater infl = LayoutInflater.from(context);
			convertView = infl.inflate(R.layout.scorerow, null);
		}
		
		((TextView) convertView.findViewById(R.id.scorepos))
				.setText((position + 1) + ".");
		((TextView) convertView.findViewById(R.id.scoreName))
				.setText(scores[position].getName());
		((TextView) convertView.findViewById(R.id.scoreScore))
				.setText("" + scores[position].getScore());

		return convertView;
	}

	@Override
	public int getCount() {
		// The count comes from the array and not from ArrayAdapter's own item list, which the
		// constructor never fills.
		return scores.length;
	}
}
