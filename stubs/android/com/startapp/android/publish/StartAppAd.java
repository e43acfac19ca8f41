/*
 * Stand-in for the StartApp SDK's interstitial (not served): every load fails, as on a device
 * that reaches no ad server, so it is never shown.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class StartAppAd implements Ad {

	public StartAppAd(Context context) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always fails here, whereas the SDK calls onReceiveAd once an ad arrives.
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public void loadAd() {
	}

	public boolean showAd() {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
