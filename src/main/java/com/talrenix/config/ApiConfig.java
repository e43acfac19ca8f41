/*
 * Static settings read across the app. The three drawer arrays are parallel, so index i of titles,
 * subtitles and icons describes the same row.
 */
package com.talrenix.config;

import com.talrenix.danaboxhd.R;

/**
 * Where the content API is, and the drawer's rows (positions 0 to 6 as HomeMain.selectItem).
 */
public final class ApiConfig {
	/** The content API; the system property "api.url" points it elsewhere. */
	public static String apiUrl = System.getProperty("api.url", "http://localhost:8089/api");
	/** Set from the server's config. */
	public static String domain = "";

	/**
	 * Example: position 3 is "Categories", "Browse by category" and ic_category.
	 */
	public static String[] drawerTitles = { "Movies", "TV Shows", "Updates", "Categories", "Favorites", "Downloads", "Settings" };
	public static String[] drawerSubtitles = { "All movies", "All TV shows", "Newly added", "Browse by category",
			"Your saved items", "Saved on this device", "Mail, sharing, kids mode" };
	public static int[] drawerIcons = { R.drawable.menu_movie, R.drawable.menu_tv, R.drawable.ic_updates, R.drawable.ic_category,
			R.drawable.fav, R.drawable.ic_download, R.drawable.ic_setting };
}
