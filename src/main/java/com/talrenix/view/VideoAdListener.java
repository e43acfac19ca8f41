/*
 * Falls back to the fragment's banner ad when the ad view fails to load; a successful load changes
 * nothing.
 */
package com.talrenix.view;

import com.google.android.gms.ads.AdListener;

final class VideoAdListener extends AdListener {
	final VideoListFragment	fragment;

	VideoAdListener(VideoListFragment videoListFragment) {
		super();
		fragment = videoListFragment;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		fragment.showBannerAd();
	}

	@Override
	public final void onAdLoaded() {}
}
