/*
 * Covers start-up: the splash screen's account chooser, its config fetch and hand-off to home, the
 * sealing used on API replies, the choice of next screen when other packages are installed, and
 * the exit dialog on the back key. Tests change AppConfig statics before building a screen, since
 * screens read them as they are created. Robolectric records started activities instead of
 * launching them, so each step is checked by reading the next recorded intent. Where a dialog
 * appears, the test clicks its buttons and idles the looper so their handlers run.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talrenix.api.ApiServer;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.util.CryptoHelper;
import com.talrenix.util.ScreenUtils;
import com.talrenix.view.FrmSplash;
import com.talrenix.view.HomeMain;
import com.talrenix.view.UIApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class StartUpTest extends AppTestCase {

	@Test
	public void splashAsksForAccountFetchesConfigAndOpensHome() {
		// An empty account makes the splash ask for one, so it starts the chooser for a result
		// with request code 1000.
		AppConfig.accountEmail = "";
		FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txtversion)).getText().toString());
		// The column count is chosen so that that many items of gridItemWidth fit across the
		// display width.
		int columns = ScreenUtils.getNumColumns(splash.getResources().getConfiguration(), splash);
		assertTrue(AppConfig.gridItemWidth * columns <= splash.getResources().getDisplayMetrics().widthPixels);
		ShadowActivity shadow = shadowOf(splash);
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(1000, chooser.requestCode);
		// startActivityForResult is also recorded in Robolectric's plain started-activity queue.
		// This drops that copy so the next read gives the home screen.
		shadow.getNextStartedActivity();
		// The chosen account comes back in the authAccount extra. The splash then fetches the
		// config, which sets contactEmail and the domain saved below, and finishes.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann@example.com"));
		waitFor(() -> splash.isFinishing());
		assertEquals(HomeMain.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals("support@danabox.example", AppConfig.contactEmail);
		// The domain is stored after applyKey with cryptoKey, so the expected value is built with
		// the same call rather than written as a literal.
		assertEquals(CryptoHelper.applyKey("media.danabox.example", AppConfig.cryptoKey),
				splash.getSharedPreferences("domain", 0).getString("use_domain", null));

		// The next start reads the saved account, so the chooser is not shown again.
		AppConfig.accountEmail = "";
		((UIApplication) splash.getApplication()).onCreate();
		assertEquals("ann@example.com", AppConfig.accountEmail);
	}

	@Test
	public void decryptOpensOnlyWithTheKeyTheReplyWasSealedWith() throws Exception {
		// Derives the key the way the server does: MD5 of the fixed prefix plus a time, cut to the
		// first 16 hex digits, which as 16 UTF-8 bytes make an AES-128 key. A time one second
		// later gives another key, so GCM's tag check fails and decrypt returns null. Text that
		// was never sealed also gives null.
		String key = ApiServer.md5("SALT_PLACEHOLDER1700000000").substring(0, 16);
		String sealed = ApiServer.seal("{\"items\":[]}", key);
		assertEquals("{\"items\":[]}", CryptoHelper.decrypt(sealed, key));
		assertNull(CryptoHelper.decrypt(sealed, ApiServer.md5("SALT_PLACEHOLDER1700000001").substring(0, 16)));
		assertNull(CryptoHelper.decrypt("not sealed", key));
	}

	/** A splash that waits on the account chooser, so only the test calls openNextScreen. */
	private static FrmSplash splash() {
		AppConfig.accountEmail = "";
		FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
		// Drops the chooser intent from the plain queue, so the next read is whatever
		// openNextScreen starts.
		shadowOf(splash).getNextStartedActivity();
		return splash;
	}

	private static void install(String packageName) {
		// Registers a launcher activity, packageName + ".Start", with a MAIN/LAUNCHER filter in
		// Robolectric's package manager. The app's lookup then finds the package as installed and
		// can start it.
		ComponentName launcher = new ComponentName(packageName, packageName + ".Start");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(launcher);
		packages.addIntentFilterForActivity(launcher, filter);
	}

	@Test
	public void nextScreenIsTheMainAppThenTheOfferToRemoveTheOldOneThenHome() {
		FrmSplash splash = splash();
		splash.openNextScreen();
		assertEquals(HomeMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// With the old package installed and named in oldAppPackage, openNextScreen offers to
		// remove it instead of going home.
		install("com.example.old");
		AppConfig.oldAppPackage = "com.example.old";
		splash = splash();
		splash.openNextScreen();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to remove old version?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Yes starts the system uninstall for package:<oldAppPackage> and finishes the splash.
		Intent uninstall = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.old", uninstall.getDataString());
		assertTrue(splash.isFinishing());

		splash = splash();
		splash.openNextScreen();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(HomeMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// oldAppPackage and its install are still in place here. Once the main app is installed,
		// the splash launches the main app's launcher activity, so the main app takes precedence
		// over the removal offer.
		install("com.example.main");
		AppConfig.mainAppPackage = "com.example.main";
		splash = splash();
		splash.openNextScreen();
		assertEquals("com.example.main.Start", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyAsksBeforeLeavingAndOffersSharingWhenThereIsALink() {
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		// onKeyDown returns false for back even though it shows the exit dialog. Before shareUrl
		// is set here, the neutral button is expected to be hidden.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit?", shadowOf(dialog).getTitle().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
		// The negative button only closes the dialog, and home keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		AppConfig.shareUrl = "https://apps.example/danabox";
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// With shareUrl set, the neutral button starts a chooser around an ACTION_SEND whose text
		// ends with the link, and home finishes too.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://apps.example/danabox"));
		assertTrue(home.isFinishing());
	}
}
