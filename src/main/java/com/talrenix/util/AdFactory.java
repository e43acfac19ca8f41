/*
 * Static ad helpers. Banners are built here, and interstitial pacing keeps its count in
 * AppConfig.adCounter, which init raises and canShowAds resets.
 */
package com.talrenix.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talrenix.config.AppConfig;

/**
 * AdMob banners, and how often an interstitial is tried (AppConfig.adFrequency).
 */
public final class AdFactory {

	/** A banner that has started loading; the caller sets its listener. */
	public static AdView createAdView(Activity activity) {
		AdView adView = new AdView(activity);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	/** Counts one chance to show an interstitial. */
	public static void init() {
		AppConfig.adCounter++;
	}

	/** True once every adFrequency chances; the count then starts again. */
	public static boolean canShowAds() {
		// Example with adFrequency 3: after three init calls adCounter is 3, so this returns true
		// and sets it to 0. A frequency of 0 or below makes every call true.
		if (AppConfig.adCounter >= AppConfig.adFrequency) {
			AppConfig.adCounter = 0;
			return true;
		}
		return false;
	}

	/** AdMob interstitials need a unit id from the server's config. */
	public static boolean isAdmobDisabled() {
		return AppConfig.interstitialAdUnitId.isEmpty();
	}
}
