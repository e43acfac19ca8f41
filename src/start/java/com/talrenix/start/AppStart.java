/*
 * Drives the app under Robolectric from its launcher activity to the first screen with loaded
 * content, against a local ApiServer whose url replaces ApiConfig.apiUrl. Once the account chooser
 * is answered, it idles the main looper until the launcher starts its next activity, builds that
 * one, waits for its grid and prints and draws what it shows.
 */
package com.talrenix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.talrenix.api.ApiServer;
import com.talrenix.config.ApiConfig;
import com.talrenix.danaboxhd.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start: runs the stub API server, launches the manifest's launcher activity under
 * Robolectric, answers the account chooser as a user would, and shows the screen it reaches: its
 * visible texts on the console and a picture in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(0);
		ApiConfig.apiUrl = server.url;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = start(launch);
		// Request code 1000 marks the account chooser; with no request or another code, this step
		// is skipped.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		if (chooser != null && chooser.requestCode == 1000) {
			System.out.println("Account chooser: picking viewer@example.com");
			// The chooser also sits in the plain started queue; popping it keeps the loop below
			// from taking it for the next screen.
			shadowOf(activity).getNextStartedActivity(); // the chooser itself
			shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
					new Intent().putExtra("authAccount", "viewer@example.com"));
		}
		Intent next = null;
		// At most 2000 rounds with 5 ms sleeps, about 10 seconds; if nothing starts, start gets
		// null and fails.
		for (int i = 0; i < 2000 && next == null; i++) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		Activity home = start(next);
		GridView grid = (GridView) home.findViewById(R.id.grid_category);
		View loading = home.findViewById(R.id.small_progressBar);
		// Waits for items in the grid and a hidden progress bar; if the rounds run out, the screen
		// is captured as it is.
		for (int i = 0; i < 2000 && (grid.getCount() == 0 || loading.isShown()); i++)
			idle();
		idle();
		System.out.println("Screen: " + home.getClass().getSimpleName());
		printTexts(home.getWindow().getDecorView());
		View screen = home.getWindow().getDecorView();
		// The Config qualifiers make the screen 360 by 640 dp at xhdpi, 720 by 1280 pixels; native
		// graphics mode lets draw() paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
		server.stop();
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Builds the class named by the intent's component with that intent, so it sees the same
		// extras; setup() takes it through create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(5);
	}

	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
