/*
 * Shows the detail screen for one CatalogItem built from Intent extras, with "Info" and "Videos"
 * action bar tabs kept in step with the pages of a ViewPager. When extras are present, a screen
 * view is sent to the analytics Tracker. The favourite status is read from LocalDatabase into the
 * static AppConfig.isFavorite, which toggleFavorite flips. Interstitials are rate-limited by a
 * static AppConfig.adCounter measured against adFrequency. They are tried on creation, and again
 * on resume once playerCount reaches playerAdLimit.
 */
package com.talrenix.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.talrenix.a.ContentPagerAdapter;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.c.LocalDatabase;
import com.talrenix.model.CatalogItem;
import com.talrenix.util.AdFactory;
import com.talrenix.util.AppHelper;
import com.talrenix.util.UrlBuilder;

@SuppressLint("NewApi")
public class FrmDetailContent extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * Assigned at the end of onCreate, before maybeShowAd first runs, because the interstitial is
	 * constructed with it.
	 */
	private static Activity activity;

	static AppHelper listHelper = new AppHelper();
	String tag = "List Info";
	/**
	 * Static, and replaced with a new instance on every onCreate.
	 */
	static LocalDatabase favoriteManager;
	protected CatalogItem item;

	private ViewPager viewPager;
	private ContentPagerAdapter pagerAdapter;
	private ActionBar actionBar;

	/**
	 * Tab order equals page order, since tab positions and page indexes are used interchangeably.
	 */
	private String[] tabTitles = { "Info", "Videos" };

	private StartAppAd startAppAd = new StartAppAd(this);

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_detaillist);

		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		Bundle bd = this.getIntent().getExtras();

		item = new CatalogItem();

		// Without extras the item keeps its defaults and no screen view is sent.
		if (bd != null) {
			item.setId(bd.getString("ID"));
			item.setName(bd.getString("NAME"));
			item.setImage(bd.getString("IMAGE"));
			item.setBlock(bd.getString("BLOCK"));
			item.setType(bd.getString("TYPE"));

			// Obtain the shared Tracker instance.
			UIApplication application = (UIApplication) getApplicationContext();
			Tracker tracker = application.getTracker(UIApplication.TrackerName.APP_TRACKER);

			tracker.setScreenName("Screen: " + item.getName());

			// Send a screen view.
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		actionBar = getActionBar();
		actionBar.setTitle(item.getName());

		favoriteManager = new LocalDatabase(this);

		// The status is kept globally so that toggleFavorite can read and flip it.
		AppConfig.isFavorite = favoriteManager.isFavorite(item.getId());

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		for (String tabTitle : tabTitles) {
			ActionBar.Tab tab = actionBar.newTab().setText(tabTitle).setTabListener(this);
			actionBar.addTab(tab);
		}

		// A swipe selects the matching tab, and onTabSelected moves the pager, which keeps the two
		// in step both ways.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Passes the item id to UrlBuilder as its current id.
		UrlBuilder.setCurrentId(item.getId());

		activity = this;

		maybeShowAd();
	}

	public final CatalogItem getItem() {
		return item;
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once playerCount reaches playerAdLimit, each resume counts toward another ad, still
		// subject to maybeShowAd's own counter.
		if (AppConfig.playerCount >= AppConfig.playerAdLimit) {
			maybeShowAd();
		}
		startAppAd.onResume();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}

	public final void toggleFavorite() {
		// Saves the whole item when it is not a favourite, otherwise removes it by id, then flips
		// the global flag.
		if (!AppConfig.isFavorite) {
			favoriteManager.saveFavorite(item);
		} else {
			favoriteManager.removeFavorite(item.getId());
		}

		AppConfig.isFavorite = !AppConfig.isFavorite;
	}

	private void maybeShowAd() {
		// Counts every call, even with ads off. With adFrequency 3, calls one and two do nothing,
		// and the third resets the counter to 0 and tries an ad.
		AppConfig.adCounter++;
		if ((AppConfig.showAds == 1) && AppConfig.adCounter >= AppConfig.adFrequency) {
			AppConfig.adCounter = 0;
			if (AppConfig.adNetwork.equals("1") && !AdFactory.isAdmobDisabled()) {
				// run google admob
				interstitialAd = new InterstitialAd(activity);
				interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
				AdRequest.Builder requestBuilder = new AdRequest.Builder();

				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {

						// Shows the interstitial once loaded, or falls back to StartApp.
						if (interstitialAd != null && interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							showStartAppAd();
						}
					}

					@Override
					public void onAdClosed() {
					}

				});
				interstitialAd.loadAd(requestBuilder.build());

			} else {
				showStartAppAd();
			}
		}
	}

	private void showStartAppAd() {

		// Shows the StartApp interstitial on arrival and preloads the next one. Failures are
		// ignored.
		startAppAd.loadAd(new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				startAppAd.showAd();
				startAppAd.loadAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		});
	}

}
