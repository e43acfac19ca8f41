/*
 * Builds the catalogue URL text and keeps the id of the open detail screen in one shared field,
 * which setCurrentId overwrites.
 */
package com.talrenix.util;

import com.talrenix.config.ApiConfig;

/**
 * The URL of a category's catalogue, as RequestManager.load is handed it; every request is posted
 * to ApiConfig.apiUrl.
 */
public final class UrlBuilder {
	private static String currentId = "";

	public static String getCatalogUrl(String categoryId) {
		// Example: category "7" gives apiUrl followed by "?action=catalog&category=7".
		return ApiConfig.apiUrl + "?action=catalog&category=" + categoryId;
	}

	/** The item whose detail screen is open. */
	public static void setCurrentId(String id) {
		currentId = id;
	}
}
