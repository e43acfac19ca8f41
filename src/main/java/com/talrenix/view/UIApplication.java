/*
 * Runs once per process before any screen: copies the stored account email and the kids-mode and
 * screen-mode settings into AppConfig, with defaults of an empty string and 0, and records the
 * app's version name. getTracker hands out one analytics Tracker per TrackerName, created on first
 * request.
 */
package com.talrenix.view;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.talrenix.config.AppConfig;

import java.util.HashMap;

/**
 * Loads the saved account and settings into AppConfig, and keeps the analytics trackers.
 */
public class UIApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static final String TRACKING_ID = "UA-00000000-1";
	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.accountEmail = getSharedPreferences("MAIL", MODE_PRIVATE).getString("user_mail", "");
		SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
		AppConfig.kidsMode = settings.getInt("key_kidsmode", 0);
		AppConfig.keepScreenOn = settings.getInt("key_screenmode", 0);
		// If the package lookup fails, the stack trace is printed and versionName keeps its
		// earlier value.
		try {
			AppConfig.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * synchronized so concurrent first calls create only one Tracker per name; later calls return
	 * that same instance, so all hits collect on it.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name))
			trackers.put(name, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
		return trackers.get(name);
	}
}
