/*
 * Stand-in for the games-service client: the service can't be reached here. connect() signs in at
 * once when the device has a network and tells its activity; without one it stays signed out.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.example.games.basegameutils.BaseGameActivity;

public class GoogleApiClient {

	private final BaseGameActivity activity;
	private boolean connected;

	public GoogleApiClient(BaseGameActivity activity) {
		this.activity = activity;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}

	public void connect() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		connected = network != null && network.isConnected();
		if (connected) {
			activity.onSignInSucceeded();
		}
	}

	public void disconnect() {
		connected = false;
	}
}
