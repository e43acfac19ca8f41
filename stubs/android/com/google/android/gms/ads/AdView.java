/*
 * Stand-in for Google Mobile Ads' banner view (the SDK is not served): a plain "Ad" box whose
 * load fails with a network error, as on a device that reaches no ad server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports the failure after the caller has set its listener. */
	public void loadAd(AdRequest request) {
		// Never requests an ad, unlike the SDK: every load reports ERROR_CODE_NETWORK_ERROR.
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}
}
