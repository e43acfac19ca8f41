/* Stand-in for the StartApp SDK (not served): nothing to set up without an ad network. */
package com.startapp.android.publish;

import android.app.Activity;

public final class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
