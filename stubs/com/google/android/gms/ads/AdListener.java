/*
 * Stand-in for the Google Mobile Ads service's AdListener: the ad service is not rebuilt, so it is
 * never told of an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
