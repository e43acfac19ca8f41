/*
 * Falls back to the fragment's banner ad when the ad view fails to load; a successful load changes
 * nothing.
 */
package com.talrenix.view;

import com.google.android.gms.ads.AdListener;

final class CategoryAdListener extends AdListener {
	final CategoryFragment	fragment;

	CategoryAdListener(CategoryFragment categoryFragment) {
		super();
		fragment = categoryFragment;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		fragment.showBannerAd();
	}

	@Override
	public final void onAdLoaded() {}
}
