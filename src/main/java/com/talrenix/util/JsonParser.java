/*
 * Static readers for each reply type, all built on org.json. parseConfig and parseItems also write
 * into AppConfig and ApiConfig. The list readers fail as a whole when a required key is missing,
 * while parseVideoList keeps whatever it read before a failure.
 */
package com.talrenix.util;

import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;
import com.talrenix.model.CatalogItem;
import com.talrenix.model.CategoryItem;
import com.talrenix.model.VideoItem;
import com.talrenix.model.VideoListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the API's decrypted replies. A reply that is not the expected JSON gives null.
 */
public final class JsonParser {

	public static void parseConfig(String text) {
		try {
			// Each opt call falls back to the field's current value, so a key the reply lacks
			// keeps the previous setting. Text that is not a JSON object changes nothing.
			JSONObject o = new JSONObject(text);
			AppConfig.showAds = o.optInt("show_ads", AppConfig.showAds);
			AppConfig.adNetwork = o.optString("ad_network", AppConfig.adNetwork);
			AppConfig.adFrequency = o.optInt("ad_frequency", AppConfig.adFrequency);
			AppConfig.playerAdLimit = o.optInt("player_ad_limit", AppConfig.playerAdLimit);
			AppConfig.interstitialAdUnitId = o.optString("interstitial_id", AppConfig.interstitialAdUnitId);
			AppConfig.mainAppPackage = o.optString("main_package", AppConfig.mainAppPackage);
			AppConfig.oldAppPackage = o.optString("old_package", AppConfig.oldAppPackage);
			AppConfig.shareUrl = o.optString("share_url", AppConfig.shareUrl);
			AppConfig.contactEmail = o.optString("contact_email", AppConfig.contactEmail);
			ApiConfig.domain = o.optString("domain", ApiConfig.domain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A page of catalogue items; AppConfig.totalPages takes the reply's page count. source is the
	 * screen that asked (0 the lists, 1 a category's catalogue, 2 the search): all share one shape.
	 */
	public static ArrayList<CatalogItem> parseItems(String text, int source) {
		try {
			JSONObject o = new JSONObject(text);
			JSONArray array = o.getJSONArray("items");
			ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				CatalogItem item = new CatalogItem();
				// id and name are required: one item without them throws and the whole page
				// becomes null. The other fields default to empty strings, and block defaults to
				// "0".
				item.setId(a.getString("id"));
				item.setName(a.getString("name"));
				item.setImage(a.optString("image"));
				item.setOptionView(a.optString("option_view"));
				item.setBlock(a.optString("block", "0"));
				item.setType(a.optString("type"));
				item.setCategory(a.optString("category"));
				items.add(item);
			}
			// Read only after every item has parsed, so a failed page leaves totalPages as it was.
			// A reply without total_pages sets it to 0.
			AppConfig.totalPages = o.optInt("total_pages");
			return items;
		} catch (JSONException e) {
			return null;
		}
	}

	public static ArrayList<CategoryItem> parseCategories(String text) {
		try {
			JSONArray array = new JSONObject(text).getJSONArray("categories");
			ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				// A category without id or name makes the whole list null; image is optional.
				categories.add(new CategoryItem(a.getString("id"), a.getString("name"), a.optString("image")));
			}
			return categories;
		} catch (JSONException e) {
			return null;
		}
	}

	/** Never null: a reply without details leaves result.details null. */
	public static VideoListResult parseVideoList(String text) {
		VideoListResult result = new VideoListResult();
		try {
			JSONObject o = new JSONObject(text);
			JSONArray array = o.getJSONArray("videos");
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				// Videos are added as they are read: if the third video lacks a name, the first
				// two stay and details ends up null.
				result.videos.add(new VideoItem(a.getString("id"), a.getString("name")));
			}
			// details is read after the videos, so a missing details key still leaves the parsed
			// videos in place.
			result.details = o.getString("details");
		} catch (JSONException e) {
			result.details = null;
		}
		return result;
	}

	/** The stream links as "720#url#360#url", or null. */
	public static String parseStreamLinks(String text) {
		try {
			// Any reply without a "links" string gives null.
			return new JSONObject(text).getString("links");
		} catch (JSONException e) {
			return null;
		}
	}
}
