package com.talrenix.util;

import com.talrenix.config.ApiConfig;

/**
 * The request URLs as the log lines show them; every request is posted to ApiConfig.apiUrl.
 */
public final class UrlBuilder {
	private static String currentId = "";

	public static String moviesUrl() {
		return ApiConfig.apiUrl + "?action=movies";
	}

	public static String tvShowsUrl() {
		return ApiConfig.apiUrl + "?action=tvshows";
	}

	public static String updatesUrl(int tab) {
		return ApiConfig.apiUrl + "?action=updates&tab=" + tab;
	}

	public static String getCatalogUrl(String categoryId) {
		return ApiConfig.apiUrl + "?action=catalog&category=" + categoryId;
	}

	/** The item whose detail screen is open. */
	public static void setCurrentId(String id) {
		currentId = id;
	}
}
