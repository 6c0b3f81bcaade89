/*
 * Runs one dice-poker game screen and keeps its state in fields that several callbacks share. The
 * roll button rerolls each die whose rol flag is set and uses one of three throws. Tapping a die
 * after the first throw toggles its flag. The board adapter calls chooseFigure with the points for
 * the chosen figure. That call snapshots state for a single undo, resets the throws and flags,
 * adds the points and counts down partsLeft. When partsLeft reaches zero, endGame sends best
 * scores to Google Play Games or saves the score in the local SQLite score table.
 */
package pl.torberia.ClassicDicePoker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.google.android.gms.games.Games;

import pl.torberia.ClassicDicePoker.figures.FigureDetector;
import pl.torberia.ClassicDicePoker.utils.YesNoDialog;

public class Main extends BaseActivity {

    /**
     * rol[i] true means die i is rerolled on the next roll press. prevRol holds the flags as they
     * were before the last chooseFigure, so undoLastMove can restore them.
     */
    private boolean[] rol = new boolean[5];
    private boolean[] prevRol = new boolean[5];

    /**
     * Face values 1..6 for dice 0..4, set by the roll button and passed to FigureDetector for
     * scoring.
     */
    private byte[] dice = new byte[5];


    // Ile razy gracz mo¿e rzuciæ "ko¶ciami" (ile razy mo¿e "roz³owiæ"):
    private int throwsCount = 3;

    // Suma punktów:
    private int totalPoints = 0;


    // liczba rzutów na ko¶ciach
    private int turns = 3;

    // liczba pozosta³ych do wykonania ruchów
    private int partsLeft = turns * BoardAdapter.FIGURE_COUNT;

    // ostatni ruch by³ pierwszym rzutem w kolejce
    private boolean canUndo = false;

    //ekran gotowy - zmienia key wy¶wietlanych obrazków
    private String suffix="";

    /**
     * Snapshots for a single undo step: chooseFigure saves points and throws, and
     * decrementPartsLeft saves partsLeft. undoLastMove puts all three back.
     */
    private int previousThrowsCount;
    private int previousPartsLeft;
    private int previousPoints;
    /**
     * Set in onCreate to the latest Main; the name dialog uses it as the context for its database
     * helper.
     */
    public static Main INSTANCE;
    public final static String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private AdColonyInterstitialListener listener;
    /**
     * Filled by the listener once an interstitial loads. showAd resets it to null after each
     * attempt, so a loaded ad is shown at most once.
     */
    private AdColonyInterstitial ad = null;
    private BoardAdapter boardAdapter;

    /**
     * Wywo³ywane przy tworzeniu Aktywno¶ci
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", ZONE_ID);
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ads) {
                ad = ads;
            }
        };
        // Requests the first interstitial straight away so one may be ready by the time the player
        // leaves or starts a new game.
        AdColony.requestInterstitial(ZONE_ID, listener);
        // The field initializers used turns = 3, so partsLeft must be recomputed from the setting.
        // For example, with turns = 2 it becomes 2 * FIGURE_COUNT.
        turns = getTurnsSetting();
        partsLeft = turns * BoardAdapter.FIGURE_COUNT;
        INSTANCE=this;
        // Opening and closing a readable database makes SQLiteOpenHelper create or upgrade the
        // score table before any game query runs.
        MySQLiteOpenHelper db=new MySQLiteOpenHelper(getApplicationContext());
        db.getReadableDatabase();
        db.close();
        setContentView(R.layout.main);
        // boardAdapter is still null here, so this only sets the label to show 3 throws and sets
        // canUndo to true.
        updateThrowsLeftButton();
        // All five dice are marked so the first press of a turn rolls every die.
        for (int i = 0; i < rol.length; i++) { //czy rzucaæ
            rol[i] = true;
        }
        findViewById(R.id.rollButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses after the third throw do nothing until chooseFigure resets throwsCount
                // to 3.
                if (throwsCount > 0) {
                    for (int i = 0; i < rol.length; i++) {
                        if (rol[i]) {
                            // The views and images are looked up by reflection on R field names:
                            // "dice1".."dice5" in R.id, and "dice" + value + suffix in R.drawable.
                            // For example, value 4 in the blue style gives dice4_blue.
                            try {
                                // Math.random() * 6 lies in [0, 6). The floor gives 0..5, and +1
                                // gives 1..6. For example, 0.83 * 6 = 4.98, which floors to 4 and
                                // gives a 5.
                                dice[i] = (byte) (Math.floor(Math.random() * 6) + 1);
                                ((ImageButton) findViewById(R.id.class.getField("dice" + (i + 1)).getInt(null))).setImageResource(
                                        R.drawable.class.getField("figure0"+ suffix).getInt(null));
                                ((ImageButton) findViewById(R.id.class.getField("dice" + (i + 1)).getInt(null))).setImageResource(
                                        R.drawable.class.getField(
                                                "dice" + dice[i]+ suffix).getInt(null));
                                // Slides the die in from 480 px to the right over 300 ms.
                                TranslateAnimation anim = new TranslateAnimation(480, 0, 0, 0);
                                findViewById(R.id.class.getField("dice" + (i + 1)).getInt(null)).setAnimation(anim);
                                anim.setDuration(300);
                                anim.start();
                            } catch (Exception e) {
                                // A failed lookup only prints the trace, and the loop carries on
                                // with the other dice.
                                e.printStackTrace();
                            }
                        }
                    }
                    // A throw is used even when no die was flagged.
                    --throwsCount;
                    updateThrowsLeftButton();
                }
            }
        });

        setDiceListeners();
        // A null-filled array sized ROW_COUNT is handed to the adapter together with the row
        // layout.
        Integer[] rows = new Integer[BoardAdapter.ROW_COUNT];
        boardAdapter = new BoardAdapter(getApplicationContext(), R.layout.row, rows);
        ((ListView) findViewById(R.id.mainScrollView)).setAdapter(boardAdapter);
    }

    /**
     * Each listener gets a 1-based position, which DiceListener turns into an index 0..4.
     */
    private void setDiceListeners() {
        findViewById(R.id.dice1).setOnClickListener(new DiceListener(1));
        findViewById(R.id.dice2).setOnClickListener(new DiceListener(2));
        findViewById(R.id.dice3).setOnClickListener(new DiceListener(3));
        findViewById(R.id.dice4).setOnClickListener(new DiceListener(4));
        findViewById(R.id.dice5).setOnClickListener(new DiceListener(5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume before onCreate has built the adapter. Otherwise the
        // board is redrawn with the current state.
        if (boardAdapter != null) {
            boardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setContentStyle() {
        // Style "2" sets suffix to "_blue", so every later reflection lookup picks the *_blue
        // drawables. Any other value keeps the default images and an empty suffix.
        if (getStyleSetting().equals("2")) {
            suffix="_blue";
            findViewById(R.id.rollButton).setBackgroundResource(R.drawable.buttonthrow_blue);
            ((ScalledImageButton) findViewById(R.id.dice1)).setImageResource(R.drawable.dice6_blue);
            ((ScalledImageButton) findViewById(R.id.dice2)).setImageResource(R.drawable.dice6_blue);
            ((ScalledImageButton) findViewById(R.id.dice3)).setImageResource(R.drawable.dice6_blue);
            ((ScalledImageButton) findViewById(R.id.dice4)).setImageResource(R.drawable.dice6_blue);
            ((ScalledImageButton) findViewById(R.id.dice5)).setImageResource(R.drawable.dice6_blue);
        }
    }

    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        Toast.makeText(this, R.string.noGoogleToast, Toast.LENGTH_LONG).show();
    }

    public int getTurns() {
        return turns;
    }

    /**
     * Restores the flags, points, throws and partsLeft saved by the last chooseFigure, then lets
     * the adapter revert its row. updatePoints(0) only redraws the sum. canUndo is cleared, so a
     * second back press cannot undo again.
     */
    private void undoLastMove() {
        for (int i = 0; i < rol.length; i++) {
            rol[i] = prevRol[i];
        }
        totalPoints = previousPoints;
        throwsCount = previousThrowsCount;
        partsLeft = previousPartsLeft;
        updatePoints(0);
        updateThrowsLeftButton();
        canUndo = false;
        boardAdapter.undoLastMove();
    }

    /**
     * Aktualizuje tre¶æ przycisku, zawieraj±cego informacjê o pozosta³ych
     * "roz³ówkach"
     */
    private void updateThrowsLeftButton() {
        // canUndo is true only while no throw has been used since the last figure. The first roll
        // of a turn therefore blocks undo.
        if (throwsCount == 3) {
            canUndo = true;
        } else {
            canUndo = false;
        }
        Button button = findViewById(R.id.rollButton);
        if (button != null) {
            button.setText(getString(R.string.throw_name) + " (" + throwsCount + ")");
        }
        if (boardAdapter != null) {
            boardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wybór figury nast±pi³ z listy - przeprowad¼, co tam trzeba
     */
    @SuppressLint("DefaultLocale")
    public void chooseFigure(int points) {
        // The snapshots are taken before anything changes. Points are added before
        // decrementPartsLeft, because that call may run endGame, which reads totalPoints.
        // updateThrowsLeftButton runs after throwsCount returns to 3, which sets canUndo to true.
        previousPoints = totalPoints;
        previousThrowsCount = throwsCount;
        throwsCount = 3;
        updateThrowsLeftButton();
        for (int i = 0; i < rol.length; i++) {
            prevRol[i] = rol[i];
            rol[i] = true;
        }
        updatePoints(points);
        decrementPartsLeft();
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the delta to the total and redraws the sum. A delta of 0 is used just to redraw.
     */
    private void updatePoints(int points) {
        totalPoints += points;
        ((TextView) findViewById(R.id.sum)).setText(String.format("%d", totalPoints));
    }

    /**
     * Inicjalizuje menu ekranu tej aktywno¶ci
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.gamemenu, menu);
        return true;
    }

    /**
     * Obs³uga wybór elementów z menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.new_game) {
            newGame();
        } else if (itemId == R.id.top_scores) {
            callRanking(this, turns);
        } else if (itemId == R.id.achievements) {
            callAchievements();
        } else if (itemId == R.id.help) {
            callHelp();
        } else if (itemId == R.id.options) {
            callSettings();
        } else if (itemId == R.id.end) {
            // Result code 1 tells Menu.onActivityResult to finish the menu as well.
            setResult(1);
            finish();
        }
        return true;
    }

    /**
     * Przycisk 'Cofnij' urz±dzenia przenosi do menu g³ównego
     */
    @Override
    public void onBackPressed() {
        // Undo is allowed only right after a figure was chosen. If partsLeft equals
        // turns * FIGURE_COUNT, no figure has been chosen in this game yet. If it is 0, the game
        // has ended.
        if (canUndo && partsLeft != 0 && partsLeft != turns * BoardAdapter.FIGURE_COUNT) {
            undoLastMove();
        } else {
            // With no undo possible, back asks for confirmation. Yes leaves through the default
            // back handling and then tries to show an ad.
            final YesNoDialog dialog = new YesNoDialog(this, R.string.backQuestion);
            dialog.setYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.super.onBackPressed();
                    showAd();
                }
            });
            dialog.show();
        }
    }

    /**
     * Zmniejsza liczbê pozosta³ych do wykonenia ruchów
     */
    private void decrementPartsLeft() {
        // Saves the count for undo before decrementing. The last part reaching 0 triggers endGame
        // once.
        previousPartsLeft = partsLeft;
        partsLeft--;
        if (partsLeft == 0) {
            endGame();
        }
    }

    /**
     * Shows the ad only if one has loaded, then drops it and requests the next.
     */
    private void showAd() {
        if (ad != null) {
            ad.show();
        }
        ad=null;
        AdColony.requestInterstitial(ZONE_ID, listener);
    }

    /**
     * Kiedy koniec gry, sprawd¼, czy wystarczaj±co dobra liczba punktów
     * zaliczy³a go w UTOP10 i ew. poka¿ okno dialogowe z zapytaniem o imiê i
     * dopisaniem wyniku do rankingu
     */
    private void endGame() {
        // Achievements and the finished-games counter are handled first. Then either online
        // submission or the local top-ten path is taken, depending on the Games connection.
        checkPointsAchievements();
        increaseFinishedCounter();
        if (getApiClient().isConnected()) {
            int[] bestResults = getBestResults();
            // turns 1..3 maps to index 0..2. For example, with turns = 2, a stored best of 700 and
            // a current 820, index 1 becomes 820.
            if (bestResults[turns - 1] < totalPoints) {
                bestResults[turns - 1] = totalPoints;
            }
            // Each game length with a positive best is submitted to the leaderboard named by
            // turnsMapper at the same index.
            for (int i = 0; i < bestResults.length; i++) {
                if (bestResults[i] > 0) {
                    Games.Leaderboards.submitScore(getApiClient(), getString(turnsMapper[i]), bestResults[i]);
                }
            }
            callRanking(this, turns);
        } else {
            // countBetterResults counts stored scores that are equal or higher, so ties rank
            // ahead. Fewer than 10 means the score enters the top ten.
            if (countBetterResults() < 10) {
                showNameDialog();
            } else {
                callRanking(this, turns);
            }
        }
    }

    private void checkPointsAchievements() {
        if (getApiClient().isConnected()) {
            // Each game length has its own threshold: 300 points for 1 turn, 800 for 2 and 1600
            // for 3.
            if (turns == 1 && totalPoints >= 300) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_300_points));
            } else if (turns == 2 && totalPoints >= 800) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_800_points));
            } else if (turns == 3 && totalPoints >= 1600) {
                Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_1500_points));
            }
        }
    }

    /**
     * Collects the highest unsubmitted local score per game length, indexed turns - 1 into a
     * 3-slot array. A length with no rows stays 0. Afterwards it marks every row as submitted
     * ('y'), so later calls skip them.
     */
    private int[] getBestResults() {
        SQLiteDatabase sld = null;
        SQLiteCursor slc = null;
        int[] results = new int[3];
        try {
            sld = new MySQLiteOpenHelper(this).getWritableDatabase();
            slc = (SQLiteCursor) sld.rawQuery(
                    "SELECT turns,max(score) FROM score WHERE submited='n' GROUP BY turns ORDER BY turns ASC", null);
            slc.moveToFirst();
            for (int i = 0; i < slc.getCount(); i++) {
                // The turns column, minus one, selects the slot. Rows are grouped, so each length
                // appears once.
                results[slc.getInt(0) - 1] = slc.getInt(1);
                slc.moveToNext();
            }
            ContentValues cv = new ContentValues(1);
            cv.put("submited", "y");
            sld.update("score", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (slc != null) {
                slc.close();
            }
            sld.close();
        }
        return results;
    }

    /**
     * Oblicz, ile jest lepszych wyników od tego aktualnego w grze
     *
     * @return Liczba lepszych wyników
     */
    protected int countBetterResults() {
        SQLiteDatabase sld = null;
        SQLiteCursor slc = null;
        int howMany = 0;
        try {
            sld = new MySQLiteOpenHelper(this).getReadableDatabase();
            // Counts this length's scores at or above the current total. For example, stored 900,
            // 800 and 500 with a total of 800 gives 2.
            slc = (SQLiteCursor) sld.rawQuery("SELECT count(*) as better FROM score WHERE turns=" + turns
                    + " AND score.score>=" + totalPoints, null);
            slc.moveToFirst();
            howMany = slc.getInt(slc.getColumnIndex("better"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (slc != null) {
                slc.close();
            }
            sld.close();
        }
        return howMany;
    }

    /**
     * A dialog shows the final total and takes a name. The button inserts score, name and turns
     * into the score table, closes the dialog, hides the keyboard and opens the ranking for this
     * game length.
     */
    protected void showNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.myBackgroundStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.form);
        ((TextView) dialog.findViewById(R.id.formTextTop)).setText(R.string.end);
        ((TextView) dialog.findViewById(R.id.formTextBottom)).setText("" + totalPoints);
        dialog.findViewById(R.id.formTextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SQLiteDatabase sld = null;
                try {
                    sld = new MySQLiteOpenHelper(INSTANCE).getWritableDatabase();
                    String name = ((EditText) dialog.findViewById(R.id.formTextEdit)).getText().toString();
                    sld.execSQL("INSERT INTO score(score,name,turns) VALUES(?,?,?)",
                            new Object[] { totalPoints, name, turns });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sld.close();
                }
                dialog.dismiss();
                InputMethodManager imm = (InputMethodManager) Main.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.findViewById(R.id.formTextEdit).getWindowToken(), 0);
                callRanking(Main.this, turns);
            }
        });
        dialog.show();

    }

    /**
     * Reads and rewrites gamesFinished in the private "games" preferences, adding one per
     * completed game.
     */
    protected void increaseFinishedCounter() {
        // commit writes synchronously.
        SharedPreferences sp = getSharedPreferences("games", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int now = sp.getInt("gamesFinished", 0);
        editor.putInt("gamesFinished", now + 1);
        editor.commit();
    }

    /**
     * Rozpocznij nowa grê
     */
    private void newGame() {
        // The ad is attempted before the reset. turns is reread so a changed setting applies to
        // the new game.
        showAd();
        turns = getTurnsSetting();
        try {
            for (int i = 0; i < rol.length; i++) {
                rol[i] = true;
            }
            // Every die shows the six face in the current style until the first roll.
            if(suffix.equals("_blue")){
                ((ScalledImageButton) findViewById(R.id.dice1)).setImageResource(R.drawable.dice6_blue);
                ((ScalledImageButton) findViewById(R.id.dice2)).setImageResource(R.drawable.dice6_blue);
                ((ScalledImageButton) findViewById(R.id.dice3)).setImageResource(R.drawable.dice6_blue);
                ((ScalledImageButton) findViewById(R.id.dice4)).setImageResource(R.drawable.dice6_blue);
                ((ScalledImageButton) findViewById(R.id.dice5)).setImageResource(R.drawable.dice6_blue);
            }else{
                ((ImageButton) findViewById(R.id.dice1)).setImageResource(R.drawable.dice6);
                ((ImageButton) findViewById(R.id.dice2)).setImageResource(R.drawable.dice6);
                ((ImageButton) findViewById(R.id.dice3)).setImageResource(R.drawable.dice6);
                ((ImageButton) findViewById(R.id.dice4)).setImageResource(R.drawable.dice6);
                ((ImageButton) findViewById(R.id.dice5)).setImageResource(R.drawable.dice6);
            }
            totalPoints = 0;
            ((TextView) findViewById(R.id.sum)).setText("" + totalPoints);
            // The counters go back to their starting values. A fresh adapter replaces the old
            // board so no chosen figure carries over.
            partsLeft = turns * BoardAdapter.FIGURE_COUNT;
            throwsCount = 3;
            Integer[] rows = new Integer[BoardAdapter.ROW_COUNT];
            boardAdapter = new BoardAdapter(getApplicationContext(), R.layout.row, rows);
            ((ListView) findViewById(R.id.mainScrollView)).setAdapter(boardAdapter);
            // This must follow the adapter swap so the new board is refreshed. The canUndo it sets
            // is still blocked in onBackPressed because partsLeft equals turns * FIGURE_COUNT.
            updateThrowsLeftButton();
        }
        catch(Exception e){
        }
    }

    public int getThrowsCount() {
        return throwsCount;
    }

    /**
     * Toggles whether a die is kept. Taps are ignored while throwsCount is 3, before the first
     * roll of a turn. A kept die shows the "bw" image, for example dice5bw, and a die set to roll
     * shows the styled image.
     */
    private class DiceListener implements View.OnClickListener {
        private int index;

        public DiceListener(int i) {
            this.index = i - 1;
        }

        public void onClick(View v) {
            if (throwsCount != 3) {
                rol[index] = !rol[index];
                try {
                    ((ImageButton) v).setImageResource(
                            R.drawable.class.getField(
                                    "dice" + dice[index] + ((rol[index]) ? suffix : "bw")).getInt(null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scores the current dice through the detector. getScoreAndCommit below does the same through
     * the detector's committing call.
     */
    public int getScore(FigureDetector figureDetector) {
        return figureDetector.getScore(dice);
    }

    public int getScoreAndCommit(FigureDetector figureDetector) {
        return figureDetector.getScoreAndCommit(dice);
    }
}
