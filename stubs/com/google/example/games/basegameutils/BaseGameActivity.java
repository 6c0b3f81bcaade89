/*
 * Stand-in for the games-service helper activity (no registry here serves it). It gives each
 * activity one GoogleApiClient stand-in, whose connection reports back through the two callbacks.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private GoogleApiClient client;

	protected GoogleApiClient getApiClient() {
		if (client == null) {
			client = new GoogleApiClient(this);
		}
		return client;
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
