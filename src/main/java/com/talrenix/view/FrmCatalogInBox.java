/*
 * Shows a paged grid of catalog items for one catalog id passed in the launching Intent, and opens
 * an item's detail screen on tap. Every load first asks AccountManager for an access token.
 * accountListener stores the token and calls loadCatalog, which either resets to page one or
 * appends the next page. responseListener then parses the JSON reply into the adapter or shows the
 * retry layout. Paging counters live in static AppConfig fields shared with other screens. Ad
 * views are built at creation and again on configuration changes.
 */
package com.talrenix.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.talrenix.account.AccountListener;
import com.talrenix.account.AccountManager;
import com.talrenix.a.CatalogAdapter;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.CatalogItem;
import com.talrenix.b.RequestManager;
import com.talrenix.b.StringCallback;
import com.talrenix.util.AdFactory;
import com.talrenix.util.AppHelper;
import com.talrenix.util.JsonParser;
import com.talrenix.util.ParamUtils;
import com.talrenix.util.ScreenUtils;
import com.talrenix.util.UrlBuilder;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@SuppressLint("NewApi")
public class FrmCatalogInBox extends SherlockActivity {
	String className = "FrmCatalogInBox";

	ArrayList<CatalogItem> items;

	CatalogAdapter adapter;

	GridView gridView;
	JSONArray results = null;

	ProgressBar progressBar;
	ProgressBar smallProgressBar;
	TextView loadingText;
	Button retryButton;
	String title;
	TextView emptyText;
	AdView adView;
	RelativeLayout retryLayout;
	RelativeLayout adsLayout;

	protected RequestManager requestManager;

	SharedPreferences prefs;

	protected AccountManager authHelper;
	AppHelper listHelper = new AppHelper();
	String tag = "Tag FrmCatalog In Box";
	/**
	 * Starts empty so that onCreate's isEmpty check skips loading when the Intent carries no
	 * extras.
	 */
	String catalogId = "";

	private ActionBar actionBar;

	private StartAppAd startAppAd = new StartAppAd(this);
	private String accessToken = "";
	/**
	 * Read by loadCatalog after the token callback returns, so it must be set before each
	 * requestAccount call: true resets to page one with the full-screen spinner, false appends
	 * with the small spinner.
	 */
	boolean firstLoad = true;
	/**
	 * The same list is reused for every catalog fetch, and fetchCatalog appends to it.
	 */
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	InterstitialAd interstitialAd;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.frm_catalog_in_box);

		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// ID selects the catalog to load and NAME becomes the action bar title.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			catalogId = bd.getString("ID");
			title = bd.getString("NAME");
		}

		actionBar = this.getActionBar();
		actionBar.setTitle(title);

		progressBar = (ProgressBar) findViewById(R.id.progressbarInBox);
		smallProgressBar = (ProgressBar) findViewById(R.id.small_progressBarInBox);
		loadingText = (TextView) findViewById(R.id.txtloadingInBox);
		emptyText = (TextView) findViewById(R.id.txtIsEmptyInBox);

		adsLayout = (RelativeLayout) this.findViewById(R.id.rela_ads_InBox);

		retryLayout = (RelativeLayout) findViewById(R.id.Rela_retry_InBox);
		retryButton = (Button) findViewById(R.id.btretry_InBox);
		// Retry restarts from page one, because firstLoad true makes loadCatalog clear the adapter
		// and paging counters.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				firstLoad = true;
				requestAccount();
			}
		});

		gridView = (GridView) findViewById(R.id.grid_category);

		items = new ArrayList<CatalogItem>();
		adapter = new CatalogAdapter(this, items);
		gridView.setAdapter(adapter);

		Configuration configuration = this.getResources().getConfiguration();
		// The column count comes from the current configuration and is recomputed in
		// onConfigurationChanged.
		gridView.setNumColumns(ScreenUtils.getNumColumns(configuration, this));

		// load the next page while pages remain
		gridView.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page) {
				// Loads continue only while the page number from the scroll listener does not
				// exceed AppConfig.totalPages; with totalPages 3, page 4 requests nothing.
				// currentPage is advanced before the request starts.
				if (page <= AppConfig.totalPages) {
					AppConfig.currentPage++;
					firstLoad = false;
					requestAccount();
				}
			}
		});

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped item by grid position in the adapter and passes it to
				// BaseListFragment.openDetail.
				CatalogItem item = adapter.getCatalogItem(position);
				BaseListFragment.openDetail(FrmCatalogInBox.this, item);
			}
		};

		gridView.setOnItemClickListener(itemClickListener);

		// The banner area is set up first; an interstitial follows only when showAds is 1 and
		// AdFactory allows ads.
		loadAdsLayout();
		AdFactory.init();
		if (AppConfig.showAds == 1 && AdFactory.canShowAds()) {

			// Network "1" with AdMob not disabled uses an AdMob interstitial; any other value uses
			// StartApp.
			if (AppConfig.adNetwork.equals("1") && !AdFactory.isAdmobDisabled()) {
				// run google admob
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
				AdRequest.Builder requestBuilder = new AdRequest.Builder();

				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {

						// Shows the interstitial as soon as it loads, and falls back to StartApp
						// if it is not reported as loaded.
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

			} else { // use StartApp Interstitial
				showStartAppAd();
			}
		}
		setLoadingState(false, false);

		// Starts from page one, but only when a catalog id was supplied.
		if (!catalogId.isEmpty()) {
			firstLoad = true;
			requestAccount();
		}
	}

	// load request access account
	protected final void requestAccount() {
		// Cancels any token request still in progress before a new one is made on the shared
		// instance.
		if (authHelper != null) {
			authHelper.cancel();
		}

		authHelper = AccountManager.getInstance();
		authHelper.requestToken(AppConfig.accountEmail, accountListener, this);
	}

	protected final void loadCatalog() {
		// Cancels the previous catalog request before taking the shared RequestManager instance.
		if (requestManager != null) {
			requestManager.cancel();
		}
		requestManager = RequestManager.getInstance();

		// A first load shows the full-screen spinner and clears the items and counters. A later
		// page shows only the small spinner and keeps the items already listed.
		if (firstLoad) {
			setLoadingState(true, true);
			resetPaging();
			fetchCatalog();
		} else {
			setLoadingState(true, false);
			fetchCatalog();
		}

	}

	private void fetchCatalog() {
		// ParamUtils adds the catalog parameters to the shared list, then the access token is
		// appended, and the reply goes to responseListener.
		ParamUtils.addCatalogParams(params, catalogId);

		params.add(new BasicNameValuePair("access_token", accessToken));
		requestManager.load(UrlBuilder.getCatalogUrl(catalogId), responseListener, params);
	}

	protected final StringCallback responseListener = new StringCallback() {

		@Override
		public void onResult(String response) {
			// An empty reply, or one that JsonParser turns into null, leads to showRetry.
			// Otherwise the parsed page replaces the items field and is appended to the adapter.
			if (!TextUtils.isEmpty(response)) {

				items = JsonParser.parseItems(response, 1);
				if (items != null) {
					adapter.addItems(items);
					setLoadingState(false, false);
				} else {
					showRetry();
				}
			} else {
				showRetry();
			}
		}
	};

	protected final AccountListener accountListener = new AccountListener() {

		@Override
		public void onTokenReceived(String token) {
			// A null or empty token is ignored. No load starts and no spinner has been shown yet.
			if (token != null && !token.equals("")) {
				accessToken = token;
				loadCatalog();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles a successful account pick. The chosen account name is stored in AppConfig and in
		// the "MAIL" preferences under user_mail, then the token is requested again. Any exception
		// is printed and swallowed.
		if (requestCode == AccountManager.REQUEST_ACCOUNT && resultCode == Activity.RESULT_OK) {
			AppConfig.accountEmail = data.getStringExtra("authAccount");
			prefs = getSharedPreferences("MAIL", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("user_mail", AppConfig.accountEmail);
			editor.commit();
			try {
				authHelper.requestToken(AppConfig.accountEmail, accountListener, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void showRetry() {
		// Clears the items and counters so that the next attempt starts from page one.
		resetPaging();
		retryLayout.setVisibility(View.VISIBLE);

		setLoadingState(false, false);
	}

	/**
	 * Loading hides the retry layout and shows one spinner style. Not loading hides all spinners
	 * but leaves the retry layout as it was.
	 */
	public final void setLoadingState(boolean loading, boolean fullScreen) {
		if (loading) {
			retryLayout.setVisibility(View.GONE);
			if (fullScreen) {
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
			} else {
				smallProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			smallProgressBar.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The home button closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		gridView.setNumColumns(ScreenUtils.getNumColumns(newConfig, this));
		loadAdsLayout();
		super.onConfigurationChanged(newConfig);
	}

	private void resetPaging() {
		if (adapter != null) {
			adapter.clearItems();
		}
		// These counters are static in AppConfig and shared, so they go back to page one with zero
		// counts on every reset.
		AppConfig.currentPage = 1;
		AppConfig.itemCount = 0;
		AppConfig.totalPages = 0;
	}

	private void loadAdsLayout() {
		if (AppConfig.showAds == 1) {
			if (AppConfig.adNetwork.equals("1")) {

				// Removes previous ad views so that repeated calls, as on rotation, do not stack
				// banners.
				if (adsLayout.getChildCount() > 0) {
					adsLayout.removeAllViews();
				}

				adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				adsLayout.setVisibility(View.VISIBLE);

				// The AdMob banner is replaced by a StartApp banner through showBanner if it fails
				// to load.
				adView = AdFactory.createAdView(this);
				adsLayout.addView(adView);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						showBanner();
					}
				});
			} else {
				showBanner();
			}
		}
	}

	protected final void showBanner() {

		if (adsLayout.getChildCount() > 0) {
			adsLayout.removeAllViews();
		}

		adsLayout.setVisibility(View.VISIBLE);
		// Gives the layout a fixed height of AppConfig.bannerHeight and places the banner centred
		// at the bottom.
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;

		Banner startAppBanner = new Banner(FrmCatalogInBox.this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.adsLayout.addView(startAppBanner, bannerParameters);
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	final void showStartAppAd() {
		// Shows the StartApp interstitial when it arrives, then loads another so one is ready for
		// the next call. A failure is ignored.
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
