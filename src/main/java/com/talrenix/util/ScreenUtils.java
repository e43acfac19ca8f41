/*
 * Screen, file and hashing helpers. Grid column counts come from the screen width in dp, and cell
 * sizes are written into AppConfig. Downloads go to the public Downloads folder on a background
 * thread that reports back with a toast.
 */
package com.talrenix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.widget.Toast;

import com.talrenix.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

public final class ScreenUtils {

	/** MD5 of text, as 32 lower-case hex digits. */
	public static String hashKey(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// %02x on a byte gives its unsigned value as two digits, so -1 becomes "ff" and the
			// result is always 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A download's file: link is "dir/name.mp4" under the download folder. */
	public static File getLocalFile(String link) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), link);
	}

	public static boolean isLocalFile(String link) {
		// A null link gives false without touching storage, and a directory at that path also
		// gives false.
		return link != null && getLocalFile(link).isFile();
	}

	public static int getNumColumns(Configuration config, Context context) {
		return columns(config, 120);
	}

	public static int getCategoryColumns(Configuration config, Context context) {
		return columns(config, 160);
	}

	public static int getVideoColumns(Configuration config, Context context) {
		return columns(config, 240);
	}

	private static int columns(Configuration config, int cellWidthDp) {
		// Example: 600dp wide with 120dp cells gives 5 columns; 200dp gives 1, which is raised to
		// the minimum of 2.
		return Math.max(2, config.screenWidthDp / cellWidthDp);
	}

	/** The width of a catalogue cell and the height of its poster, in pixels. */
	public static void measureGridItem(Configuration config, Context context) {
		// itemWidth is set first because the height is derived from it: 1080px over 5 columns
		// gives 216, and then a height of 324.
		AppConfig.itemWidth = context.getResources().getDisplayMetrics().widthPixels / getNumColumns(config, context);
		AppConfig.gridItemHeight = AppConfig.itemWidth * 3 / 2;
	}

	/** A 50dp banner, in pixels. */
	public static int getBannerHeight(Context context) {
		// Adding 0.5 rounds to the nearest pixel: density 1.5 gives 75.5, kept as 75.
		return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String toFileName(String name) {
		// Each run of other characters becomes a single underscore: "Tom & Jerry: 2" gives
		// "Tom_Jerry_2".
		return name.replaceAll("[^A-Za-z0-9]+", "_");
	}

	/**
	 * Fetches url into dir/name.mp4 of the download folder in the background, and says when it is
	 * done. A failed fetch leaves no file.
	 */
	public static void download(final Activity activity, String dir, String name, final String url) {
		final File file = getLocalFile(dir + "/" + name + ".mp4");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					// The folders are made before the file is opened. On any exception the partial
					// file is deleted.
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					file.delete();
				}
				final String message = (done ? "Downloaded " : "Download failed: ") + file.getName();
				// Toasts need the UI thread, so the worker posts the message there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
