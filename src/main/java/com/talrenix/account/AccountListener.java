/*
 * Callback through which a token request hands back its result.
 */
package com.talrenix.account;

public interface AccountListener {
	/**
	 * Called on the UI thread with the account's access token, or null when none was issued.
	 */
	void onTokenReceived(String accessToken);
}
