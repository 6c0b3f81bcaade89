/*
 * Stand-in for the ad network's interstitial: show() writes the ad's zone to the log.
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {

	private final String zoneId;

	AdColonyInterstitial(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean show() {
		Log.i("AdColony", "show interstitial " + zoneId);
		return true;
	}
}
