/* Stand-in for Google Analytics' Tracker (the SDK is not served): keeps each hit it is sent, with its screen name. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
	private String screenName;
	/** The hits sent, oldest first. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Stores the hit in hits, whereas the SDK sends it to Analytics.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("screen", screenName);
		hits.add(sent);
	}
}
