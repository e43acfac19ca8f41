/*
 * Builds the form fields for each API action into the caller's list. Every list starts with action
 * and kids, so all requests carry the kids-mode setting. Values are read from AppConfig at call
 * time, so filters and paging must be set before the call, and BaseListFragment.prepareParams
 * appends page and token afterwards.
 */
package com.talrenix.util;

import com.talrenix.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters of each API request. Each method clears the list first, so a list can be reused.
 */
public final class ParamUtils {

	private static void start(ArrayList<NameValuePair> list, String action) {
		// The clear is what makes reuse work: anything added before this call is lost, so extra
		// fields must be added after it.
		list.clear();
		list.add(new BasicNameValuePair("action", action));
		list.add(new BasicNameValuePair("kids", "" + AppConfig.kidsMode));
	}

	public static void addConfigParams(ArrayList<NameValuePair> list) {
		start(list, "config");
		list.add(new BasicNameValuePair("version", AppConfig.versionName));
	}

	public static void addMovieParams(ArrayList<NameValuePair> list) {
		start(list, "movies");
		// Numbers become strings: movieGenre 2 is sent as "2".
		list.add(new BasicNameValuePair("genre", "" + AppConfig.movieGenre));
		list.add(new BasicNameValuePair("year", AppConfig.movieYear));
	}

	public static void addTvShowParams(ArrayList<NameValuePair> list) {
		start(list, "tvshows");
		list.add(new BasicNameValuePair("genre", "" + AppConfig.tvShowGenre));
		list.add(new BasicNameValuePair("year", AppConfig.tvShowYear));
		// Example: tvShowSort 3 sends "3", the "Most viewed" entry of AppConfig.sorts.
		list.add(new BasicNameValuePair("sort", "" + AppConfig.tvShowSort));
	}

	/** tab 0 asks for the newest movies, 1 for the newest TV shows. */
	public static void addUpdateParams(ArrayList<NameValuePair> list, int tab) {
		start(list, "updates");
		list.add(new BasicNameValuePair("tab", "" + tab));
	}

	public static void addCategoryParams(ArrayList<NameValuePair> list) {
		start(list, "categories");
	}

	public static void addCatalogParams(ArrayList<NameValuePair> list, String categoryId) {
		start(list, "catalog");
		list.add(new BasicNameValuePair("category", categoryId));
		// currentPage is read now, so changing it after this call does not change the list.
		list.add(new BasicNameValuePair("page", "" + AppConfig.currentPage));
	}

	public static void addSearchParams(ArrayList<NameValuePair> list, String query) {
		start(list, "search");
		list.add(new BasicNameValuePair("q", query));
		list.add(new BasicNameValuePair("page", "" + AppConfig.currentPage));
	}

	public static void addVideoListParams(ArrayList<NameValuePair> list, String itemId) {
		start(list, "videos");
		list.add(new BasicNameValuePair("id", itemId));
	}

	public static void addStreamParams(ArrayList<NameValuePair> list, String videoId, String itemId) {
		start(list, "stream");
		list.add(new BasicNameValuePair("video", videoId));
		list.add(new BasicNameValuePair("id", itemId));
	}
}
