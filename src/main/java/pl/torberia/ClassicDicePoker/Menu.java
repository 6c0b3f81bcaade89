/*
 * Start screen. It shows the intro layout and may connect to Google Play Games. A one-shot thread
 * then fades in a blur, waits half a second and, on the UI thread, switches to the menu layout,
 * fades in the buttons and wires them. threadStarted makes sure the thread starts only once: at
 * once when Google is off or already connected, on sign-in success, or when the player accepts
 * playing without Google. If the connection has not led to a start within 10 seconds, a toast
 * appears. New game opens Main for a result, and result 1 closes this screen too.
 */
package pl.torberia.ClassicDicePoker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.torberia.ClassicDicePoker.utils.YesNoDialog;

public class Menu extends BaseActivity {

    public static Menu INSTANCE;

    private Thread animationThread;
    /**
     * The thread sets this to true as its first step. It gates startThreadIfNotStarted and the
     * 10-second notice.
     */
    private AtomicBoolean threadStarted = new AtomicBoolean(false);
    /**
     * A single thread that runs the delayed notice; onDestroy shuts it down.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Set in onPause so that onResume rebuilds the menu layout and its listeners.
     */
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        setContentView(R.layout.intro);
        // Only builds the thread. Starting it waits on the sign-in decision below.
        createAnimation();
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        boolean networkIsConnected = false;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                networkIsConnected = activeNetwork.isConnectedOrConnecting();
            }
        }
        // The Google preference being on needs a connection. Connected starts now, a reachable
        // network tries to connect, and no network goes straight to the sign-in-failed dialog.
        // With the preference off, the menu starts at once.
        if (isGooglePreferenceConnected()) {
            if (getApiClient().isConnected()) {
                this.startThreadIfNotStarted();
            } else if (networkIsConnected) {
                getApiClient().connect();
                // Fires once after 10 seconds and shows the notice only if the animation has not
                // begun by then.
                scheduler.schedule(new Runnable() {
                    public void run() {
                        if (!threadStarted.get()) {
                            // A toast needs the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(Menu.this, R.string.toLong, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }, 10, TimeUnit.SECONDS);
            } else {
                this.onSignInFailed();
            }
        } else {
            this.startThreadIfNotStarted();
        }
    }

    protected void createAnimation() {
        // Created on the UI thread in onCreate, so the runnables posted from the worker thread
        // touch views there.
        final Handler handler = new Handler();
        threadStarted.set(false);
        animationThread = new Thread(new Runnable() {
            public void run() {
                threadStarted.set(true);
                handler.post(new Runnable() {
                    public void run() {
                        View blur = findViewById(R.id.introBlur);
                        if (blur != null) {
                            Animation fadein = new AlphaAnimation(0, 1);
                            blur.setAnimation(fadein);
                            fadein.setDuration(1000);
                            blur.startAnimation(fadein);
                            blur.setVisibility(View.VISIBLE);
                            fadein.start();
                        }
                    }
                });
                try {
                    // Half a second between the blur fade and the menu switch.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Opening and closing the database makes the helper create or upgrade it
                        // before any screen reads scores.
                        MySQLiteOpenHelper db = new MySQLiteOpenHelper(getApplicationContext());
                        db.getReadableDatabase();
                        db.close();
                        setContentView(R.layout.menu);
                        Animation fadein = new AlphaAnimation(0, 1);
                        fadein.setDuration(1000);
                        findViewById(R.id.menuNewGame).startAnimation(fadein);
                        findViewById(R.id.menuTopScores).startAnimation(fadein);
                        findViewById(R.id.menuAchievements).startAnimation(fadein);
                        findViewById(R.id.menuSettings).startAnimation(fadein);
                        findViewById(R.id.menuHelp).startAnimation(fadein);
                        findViewById(R.id.menuCredits).startAnimation(fadein);
                        findViewById(R.id.menuExit).startAnimation(fadein);
                        setListeners();
                    }
                });
            }
        });
    }

    protected void setContentStyle() {
        try {
            // While the intro layout is showing, the menu buttons are missing and findViewById
            // returns null. The NullPointerException this causes is caught, so styling just does
            // nothing.
            if (this.getStyleSetting().equals("2")) {
                findViewById(R.id.menuNewGame).setBackgroundResource(R.drawable.button_blue);
                findViewById(R.id.menuTopScores).setBackgroundResource(R.drawable.buttonhalfleft_blue);
                findViewById(R.id.menuAchievements).setBackgroundResource(R.drawable.buttonhalfright_blue);
                findViewById(R.id.menuSettings).setBackgroundResource(R.drawable.buttonhalfleft_blue);
                findViewById(R.id.menuHelp).setBackgroundResource(R.drawable.buttonhalfright_blue);
                findViewById(R.id.menuCredits).setBackgroundResource(R.drawable.button_blue);
                findViewById(R.id.menuExit).setBackgroundResource(R.drawable.button_blue);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Wywo³ywane przy powrocie do aktywno¶ci
     */
    protected void onResume() {
        super.onResume();
        // After a pause the menu layout and its listeners are rebuilt. On the first resume paused
        // is false, so the intro stays.
        if (paused) {
            setContentView(R.layout.menu);
            setListeners();
        }
        paused = false;
    }

    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Po zakoñczeniu (o ile zwrócono kod 1) Aktywno¶ci g³ównej koñczy równie¿
     * i MENU
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Main's end menu item returns 1, so ending the game also closes the menu.
        if (resultCode == 1) {
            this.finish();
        }
    }

    public void onSignInSucceeded() {
        this.startThreadIfNotStarted();
    }

    public void onSignInFailed() {
        // Yes continues without Google by starting the menu animation, and No ends the process.
        final YesNoDialog dialog = new YesNoDialog(this, R.string.noGoogle);
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startThreadIfNotStarted();
                dialog.dismiss();
            }
        });
        dialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.exit(0);
            }
        });
        dialog.show();
    }

    protected void onDestroy() {
        // Disconnects and stops the notice's timer before the base class tears down.
        getApiClient().disconnect();
        scheduler.shutdownNow();
        super.onDestroy();
    }

    private void startThreadIfNotStarted() {
        // A Thread can be started only once. The alive check and the flag stop a second start from
        // sign-in callbacks or dialogs.
        if (!this.threadStarted.get() && this.animationThread != null && !this.animationThread.isAlive()) {
            this.animationThread.start();
        }
    }

    /**
     * Ustawia listenery na elementach i przyciskach MENU
     */
    protected void setListeners() {
        findViewById(R.id.menuNewGame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent main = new Intent(Menu.this, Main.class);
                startActivityForResult(main, 0);
            }
        });
        findViewById(R.id.menuTopScores).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callRanking(Menu.this, -1);
            }
        });
        findViewById(R.id.menuAchievements).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callAchievements();
            }
        });
        findViewById(R.id.menuHelp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callHelp();
            }
        });
        findViewById(R.id.menuSettings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callSettings();
            }
        });
        findViewById(R.id.menuCredits).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callCredits();
            }
        });
        findViewById(R.id.menuExit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing first, then System.exit, ends the whole process rather than only this
                // screen.
                Menu.this.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Wy³acz aplikacjê po naci¶niêciu szlaczka
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back on the menu exits the app outright. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            System.exit(0);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
