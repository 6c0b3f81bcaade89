/*
 * Stand-in for the ad network's SDK (an ad service is not rebuilt here): every interstitial request
 * is filled at once, and showing one writes it to the log.
 */
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

	public static void configure(Activity activity, String appId, String... zoneIds) {
	}

	public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		listener.onRequestFilled(new AdColonyInterstitial(zoneId));
	}
}
