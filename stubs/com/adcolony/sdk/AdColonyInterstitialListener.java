/*
 * Stand-in for the ad network's listener: told when an interstitial request is filled.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

	public abstract void onRequestFilled(AdColonyInterstitial ad);
}
