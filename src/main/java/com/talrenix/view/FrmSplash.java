/*
 * Splash screen that gets an access token, downloads the remote configuration and then leaves for
 * the next screen. onCreate adds the config parameters and requests a token. tokenCallback passes
 * a non-empty token to fetchData, and dataCallback then parses the reply, saves the keyed domain
 * and calls openNextScreen. onCreate also stores the grid item width and height and the banner
 * height in static AppConfig fields for later screens.
 */
package com.talrenix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.talrenix.account.AccountListener;
import com.talrenix.account.AccountManager;
import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.b.RequestManager;
import com.talrenix.b.StringCallback;
import com.talrenix.util.CryptoHelper;
import com.talrenix.util.JsonParser;
import com.talrenix.util.ParamUtils;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FrmSplash extends SherlockActivity {
	private static int splashDelayMs = 3000;

	String logTag = "Splash";
	// Shows the version name
	TextView versionText;

	/**
	 * onCreate fills this list with the config parameters before the token is requested, so
	 * fetchData's access_token pair is added after them.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	SharedPreferences mailPrefs;

	protected RequestManager requestManager;
	protected AccountManager authManager;

	protected StringCallback dataCallback = new StringCallback() {
		@Override
		public final void onResult(final String data) {
			// Parsing is skipped for an empty reply, but the domain is still saved and the next
			// screen still opened, using whatever ApiConfig.domain already holds.
			if (!TextUtils.isEmpty(data)) {
				JsonParser.parseConfig(data);
			}

			SharedPreferences domainPrefs = getSharedPreferences("domain", MODE_PRIVATE);
			SharedPreferences.Editor domainInfoEditor = domainPrefs.edit();
			// Stores the result of CryptoHelper.applyKey over ApiConfig.domain and
			// AppConfig.cryptoKey under "use_domain" in the "domain" preferences.
			domainInfoEditor.putString("use_domain",CryptoHelper.applyKey(ApiConfig.domain,AppConfig.cryptoKey));
			domainInfoEditor.commit();
			openNextScreen();
		}
	};

	protected AccountListener tokenCallback = new AccountListener() {
		@Override
		public final void onTokenReceived(String accessToken) {
			// Without a non-empty token nothing is fetched and the splash stays on screen.
			if (accessToken != null && !accessToken.equals("")) {
				fetchData(accessToken);
			}
		}
	};

	protected final void fetchData(String token) {
		requestManager = RequestManager.getInstance();
		nameValuePairs.add(new BasicNameValuePair("access_token", token));
		requestManager.load("", dataCallback, nameValuePairs);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Handles the account picker the same way as FrmSearch; here authManager was already set
		// in onCreate.
		if (requestCode == AccountManager.REQUEST_ACCOUNT && resultCode == RESULT_OK) {
			AppConfig.accountEmail = data.getStringExtra("authAccount");
			mailPrefs = getSharedPreferences("MAIL", MODE_PRIVATE);
			SharedPreferences.Editor mailInfoEditor = mailPrefs.edit();
			mailInfoEditor.putString("user_mail", AppConfig.accountEmail);
			mailInfoEditor.commit();
			try {
				authManager.requestToken(AppConfig.accountEmail, tokenCallback,this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Keep Screen On
		if(AppConfig.keepScreenOn == 1){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		versionText = (TextView) findViewById(R.id.txtversion);
		versionText.setText("Version " + AppConfig.versionName);

		ParamUtils.addConfigParams(nameValuePairs);

		authManager = AccountManager.getInstance();
		// Starts the token, config and navigation chain.
		authManager.requestToken(AppConfig.accountEmail, tokenCallback,this);

		// Get View size for Category Grid

		final Configuration config = getResources().getConfiguration();
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int spaceWidth = displayMetrics.widthPixels;
		// One column's width less 10. Width 1080 with 3 columns gives 1080/3=360, -10=350.
		AppConfig.gridItemWidth = spaceWidth / ScreenUtils.getNumColumns(config, this) - 10;
		// Image Height
		ScreenUtils.measureGridItem(config, this);
		AppConfig.gridItemHeight = 200;

		// Banner Height
		AppConfig.bannerHeight = ScreenUtils.getBannerHeight(getApplicationContext());

	}

	/**
	 * A null name and a NameNotFoundException both give false.
	 */
	private boolean isPackageInstalled(final String packagename) {
		boolean isInstalled = false;

		if (packagename != null) {
			final PackageManager pm = getPackageManager();
			try {
				pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
			}
		}

		return isInstalled;
	}

	public final void openNextScreen() {
		// If the main app package is installed, its launch intent is started and the splash
		// finishes.
		if (isPackageInstalled(AppConfig.mainAppPackage)) {
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(AppConfig.mainAppPackage);
			startActivity(launchIntent);
			finish();
		} else {
			boolean canHandleIntent = false;

			// Otherwise the old package counts only if it has a launch intent that resolves to at
			// least one default activity.
			if (AppConfig.oldAppPackage != null) {
				final PackageManager pm = getPackageManager();
				Intent oldIntent = pm.getLaunchIntentForPackage(AppConfig.oldAppPackage);
				if (oldIntent != null) {
					List<ResolveInfo> resolvedActivities = pm.queryIntentActivities(oldIntent, PackageManager.MATCH_DEFAULT_ONLY);
					if (resolvedActivities.size() > 0) {
						canHandleIntent = true;
					}
				}
			}

			if (canHandleIntent) {
				// OK opens the system uninstall screen for the old package and finishes without
				// opening HomeMain; Cancel opens HomeMain.
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage("Do you want to remove old version?");
				dialog.setButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						final Uri packageURI = Uri.fromParts("package",AppConfig.oldAppPackage, null);
						final Intent uninstall_intent = new Intent(Intent.ACTION_DELETE,packageURI);
						startActivity(uninstall_intent);
						finish();

					}
				});
				dialog.setButton2("Cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent mainScreen = new Intent(FrmSplash.this,HomeMain.class);
						startActivity(mainScreen);
						finish();
					}
				});
				dialog.show();
			} else {
				// When neither package is found, goes straight to HomeMain.
				Intent mainScreen = new Intent(FrmSplash.this, HomeMain.class);
				startActivity(mainScreen);
				finish();
			}
		}

	}
}
