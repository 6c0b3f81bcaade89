/*
 * Creates and seeds the local score table that ScoreAdapter reads. SQLiteOpenHelper calls onCreate
 * when no database file exists yet, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onCreate builds the table and inserts thirty preset rows: ten for each of 1, 2
 * and 3 turns, all under the name 'Player' and marked as submitted. onUpgrade adds the submitted
 * flag to an older table and marks the rows named 'Player' as submitted.
 */
package pl.torberia.ClassicDicePoker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is responsible for opening db for whole package
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "dicepoker";
	/**
	 * The helper compares this number with the version stored in the database file; raising it
	 * makes onUpgrade run on existing installs.
	 */
	public static final int DATABASE_VERSION = 2;
	
	/**
	 * The submited flag defaults to 'n', so any row inserted without naming that column counts as
	 * not yet submitted.
	 */
	private static final String SCORE_TABLE_CREATE = "CREATE TABLE score("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT," + "name VARCHAR(20) NOT NULL,"
			+ "turns INTEGER NOT NULL," + "score int NOT NULL,"
			+ "submited VARCHAR(1) DEFAULT 'n'" + ")";

	public MySQLiteOpenHelper(Context context) {
		// The null argument selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any SQL failure is only printed here, so rows inserted before the failing statement stay
		// in the table.
		try {
			db.execSQL(SCORE_TABLE_CREATE);

		
			// Preset scores for 3 turns, falling from 500 to 50 in steps of 50.
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',500,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',450,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',400,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',350,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',300,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',250,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',200,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',150,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',100,3,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',50,3,'y') ");

			// Preset scores for 2 turns, falling from 200 to 30 in uneven steps.
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',200,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',175,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',150,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',125,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',100,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',80,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',60,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',50,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',40,2,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',30,2,'y') ");

			// Preset scores for 1 turn, falling from 100 to 10 in steps of 10.
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',100,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',90,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',80,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',70,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',60,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',50,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',40,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',30,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',20,1,'y') ");
			db.execSQL("INSERT INTO score(name,score,turns,submited) VALUES('Player',10,1,'y') ");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs for any stored version below DATABASE_VERSION and adds the column that newer
		// tables get in SCORE_TABLE_CREATE, with the same default of 'n'.
		db.execSQL("ALTER TABLE score ADD COLUMN submited VARCHAR(1) DEFAULT 'n'");
		// Rows named 'Player', which includes the preset ones, are marked as submitted; every
		// other existing row keeps the default 'n'.
		db.execSQL("UPDATE score SET submited='y' WHERE name='Player'");
	}

}
