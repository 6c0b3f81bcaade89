/*
 * Application subclass whose startup runs only the platform's default onCreate.
 */
package pl.torberia.ClassicDicePoker;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
