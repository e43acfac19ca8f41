/*
 * Mutable static fields shared by all screens and helpers. This class does not save them, so each
 * process starts from the values written here until other code overwrites them.
 */
package com.talrenix.config;

/**
 * App-wide state. Server values are filled by JsonParser.parseConfig, the account and the
 * settings by UIApplication from the saved preferences; the rest are plain defaults.
 */
public final class AppConfig {
	// From the server's config
	public static int showAds = 0;
	/** "1" is AdMob, anything else StartApp. */
	public static String adNetwork = "0";
	/**
	 * AdFactory.canShowAds returns true once adCounter reaches this value.
	 */
	public static int adFrequency = 3;
	/**
	 * Compared with playerCount, which each MyPlayerPro start raises by one.
	 */
	public static int playerAdLimit = 3;
	public static String interstitialAdUnitId = "";
	public static String mainAppPackage = "";
	public static String oldAppPackage = "";
	public static String shareUrl = "";
	public static String contactEmail = "";

	// Saved on the device
	public static String accountEmail = "";
	public static int kidsMode = 0;
	public static int keepScreenOn = 0;

	public static String versionName = "";
	/**
	 * Device model and Android release: on release 13 it reads as the model followed by ", Android
	 * 13".
	 */
	public static String senderInfo = android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE;
	public static String cryptoKey = "danabox";

	// Ads and player counters
	public static int adCounter = 0;
	public static int playerCount = 0;

	// Screen measures
	public static int bannerHeight = 0;
	public static int gridItemWidth = 0;
	public static int gridItemHeight = 0;
	/**
	 * Set together with gridItemHeight by ScreenUtils.measureGridItem, where the height is 3/2 of
	 * this width.
	 */
	public static int itemWidth = 0;

	public static boolean isFavorite = false;

	// Paging of the catalogue and search screens; totalPages comes with each reply
	public static int currentPage = 1;
	public static int itemCount = 0;
	/**
	 * Written by JsonParser.parseItems from each reply's total_pages.
	 */
	public static int totalPages = 0;

	// Filters of the movie and TV show lists, and the values the lists were last loaded with
	public static int movieGenre = 0;
	public static String movieYear = "";
	public static int tvShowGenre = 0;
	public static String tvShowYear = "";
	/**
	 * A sort id, so 1 means sorts[0], "Latest".
	 */
	public static int tvShowSort = 1;
	public static String shownMovieGenre = "0";
	public static String shownMovieYear = "";
	public static String shownTvShowGenre = "0";
	public static String shownTvShowYear = "";
	public static String shownTvShowSort = "1";

	// Options of the filter screens: a genre's id is its index, a year's value is in filterValues,
	// a sort's id is its index + 1
	public static String[] genres = { "All genres", "Action", "Comedy", "Drama", "Animation", "Family" };
	/**
	 * Parallel to filterValues: picking years[2] shows "2023" and sends filterValues[2], which is
	 * also "2023".
	 */
	public static String[] years = { "All years", "2024", "2023", "2022", "2021", "2020" };
	public static String[] filterValues = { "", "2024", "2023", "2022", "2021", "2020" };
	/**
	 * Example: "Name" is index 1, so its id is 2.
	 */
	public static String[] sorts = { "Latest", "Name", "Most viewed" };
	// Choices in the filter screens
	public static String selectedSortName = "";
	public static int selectedSortId = 1;
	public static String selectedFilterName = "";
	public static String selectedFilterValue = "";
	public static String selectedCategoryName = "";
	public static int selectedCategoryId = 1;
	public static String selectedGenreName = "";
	public static int selectedGenreId = 0;
	public static String selectedYearName = "";
	public static String selectedYearValue = "";
}
