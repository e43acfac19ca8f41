/* Stand-in for Google Mobile Ads' AdRequest (the SDK is not served). */
package com.google.android.gms.ads;

public final class AdRequest {
	/** What a device without an ad network gets: no ad. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
