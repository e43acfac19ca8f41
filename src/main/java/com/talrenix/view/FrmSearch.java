/*
 * Runs a text search against the catalog service and shows the results in a paged grid, with an ad
 * strip below it. A submitted query, the retry button and reaching the end of the grid all call
 * loadToken, which asks AccountManager for a token for AppConfig.accountEmail. tokenCallback keeps
 * a non-empty token and calls loadData, and fetchPage then sends the query and token so that
 * dataCallback can append the parsed page or show the retry layout. fullLoad decides whether a
 * load starts over at page 1 or appends the next page. Paging state lives in static AppConfig
 * fields, not in this activity.
 */
package com.talrenix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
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

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@SuppressLint("NewApi")
public class FrmSearch extends Activity {

	String logTag = "Frm BASE Load Data";
	JSONArray jsonData = null;
	/**
	 * Holds the latest page parsed by dataCallback. onCreate hands the first, empty list to the
	 * adapter, and each later result replaces this reference instead of filling that list.
	 */
	ArrayList<CatalogItem> items;
	CatalogAdapter adapter;
	GridView gridView;
	ProgressBar progressBar, smallProgressBar;
	TextView loadingText, emptyText;
	RelativeLayout adsLayout, retryLayout;
	Button retryButton;
	SearchView searchView;
	AdView adView;

	SharedPreferences mailPrefs;
	protected RequestManager requestManager;
	protected AccountManager authManager;

	AppHelper appHelper = new AppHelper();

	/**
	 * Stays null until the first non-empty submit, so a retry before any search passes null to
	 * ParamUtils.addSearchParams.
	 */
	String searchQuery = null;
	private StartAppAd startAppAd = new StartAppAd (FrmSearch.this);
	/**
	 * Set only by tokenCallback, and loadData is reached only from there, so fetchPage never runs
	 * before a token has arrived.
	 */
	private String accessToken ="";
	/**
	 * True for a submitted query or a retry, where loadData clears the grid and resets paging.
	 * onLoadMore sets it false so that the next page is appended under the small spinner.
	 */
	boolean fullLoad = true;
	private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	/**
	 * An empty response and a parse that returns null both end in showRetry, which also clears any
	 * pages already in the grid. A parsed page is appended and every spinner is hidden.
	 */
	protected StringCallback dataCallback = new StringCallback() {
		@Override
		public final void onResult(final String data) {
			if (!TextUtils.isEmpty(data)) {
				items = JsonParser.parseItems(data, 2);
				if (items != null) {
					adapter.addItems(items);
					setLoading(false, false);
				} else {
					showRetry();
				}
			} else {
				showRetry();
			}
		}
	};

	protected AccountListener tokenCallback = new AccountListener() {
		@Override
		public final void onTokenReceived(String accessToken) {
			// A null or empty token is dropped without a load, so the screen stays as it was.
			if (accessToken != null && !accessToken.equals("")) {
				FrmSearch.this.accessToken = accessToken;
				loadData();
			}
		}
	};

	/**
	 * Cancels whatever the previous manager is still doing, then takes
	 * AccountManager.getInstance() and asks again. Each search, retry and next page goes through
	 * here.
	 */
	protected final void loadToken() {
		if (authManager != null) {
			authManager.cancel();
		}
		authManager = AccountManager.getInstance();
		authManager.requestToken(AppConfig.accountEmail, tokenCallback, this);
	}

	/**
	 * Uses the same cancel-then-get pattern for RequestManager. A full load shows the large
	 * spinner and loading text, clears the adapter and returns paging to page 1. Otherwise only
	 * the small spinner shows, and the page that onLoadMore already advanced is fetched.
	 */
	protected final void loadData() {
		if (this.requestManager != null) {
			this.requestManager.cancel();
		}
		this.requestManager = RequestManager.getInstance();
		if (fullLoad) {
			setLoading(true, true);
			resetPaging();
			fetchPage();
		} else {
			setLoading(true, false);
			fetchPage();
		}
	}

	/**
	 * Update the account choice. Save it for next time.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Handles the account picker. The chosen name goes to AppConfig.accountEmail and to the
		// "MAIL" preferences under "user_mail", and a token is then requested with it. Any
		// exception is printed and dropped, including the one thrown when authManager is still
		// null because loadToken has not run yet.
		if (requestCode == AccountManager.REQUEST_ACCOUNT && resultCode == RESULT_OK) {
			AppConfig.accountEmail = data.getStringExtra("authAccount");
			mailPrefs = getSharedPreferences("MAIL", MODE_PRIVATE);
			SharedPreferences.Editor mailInfoEditor = mailPrefs.edit();
			mailInfoEditor.putString("user_mail", AppConfig.accountEmail);
			mailInfoEditor.commit();
			try {
				authManager.requestToken(AppConfig.accountEmail, tokenCallback, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets paging first, so a failed page also empties the grid and leaves AppConfig.totalPages
	 * at 0 before the retry layout is shown.
	 */
	public final void showRetry() {
		resetPaging();
		retryLayout.setVisibility(View.VISIBLE);
		setLoading(false, false);
	}

	/**
	 * While loading, the retry layout is hidden and either the large spinner with its text or the
	 * small spinner is shown. When not loading, all three indicators are hidden but the retry
	 * layout is left alone, which lets showRetry keep it visible.
	 */
	public final void setLoading(boolean isLoading, boolean showFullload) {
		if (isLoading) {
			retryLayout.setVisibility(View.GONE);
			if (showFullload) {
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

	private void resetPaging() {
		if (adapter != null) {
			adapter.clearItems();
		}
		// These are static AppConfig fields, so the reset is not limited to this activity
		// instance. After it: page 1, item count 0, total pages 0.
		AppConfig.totalPages = 0;
		AppConfig.currentPage = 1;
		AppConfig.itemCount = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_movies);

		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		adsLayout = (RelativeLayout) findViewById(R.id.rela_ads);

		items = new ArrayList<CatalogItem>();
		gridView = (GridView) findViewById(R.id.grid_category);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_cata);
		smallProgressBar = (ProgressBar) findViewById(R.id.small_progressBar);
		loadingText = (TextView) findViewById(R.id.txtloading);
		emptyText = (TextView) findViewById(R.id.txtIsEmpty);

		adapter = new CatalogAdapter(this, items);
		gridView.setAdapter(adapter);
		final Configuration config = getResources().getConfiguration();
		// The column count comes from ScreenUtils for the current configuration and is recomputed
		// in onConfigurationChanged.
		gridView.setNumColumns(ScreenUtils.getNumColumns(config, this));

		gridView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(final int page) {
				// A new page loads only while page is at or below AppConfig.totalPages.
				// currentPage advances before the token request, and fullLoad false keeps the
				// current items.
				if (page <= AppConfig.totalPages) {
					AppConfig.currentPage++;
					fullLoad = false;
					loadToken();
				}
			}
		});
		// Handler
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				// Looks up the grid position in the adapter and opens that item through
				// BaseListFragment.openDetail.
				CatalogItem item = adapter.getCatalogItem(position);
				BaseListFragment.openDetail(FrmSearch.this, item);
			}
		});

		retryLayout = (RelativeLayout) findViewById(R.id.Rela_retry_film);
		retryButton = (Button) findViewById(R.id.btretry_film);
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A retry always starts over with a full load of the current searchQuery.
				fullLoad= true;
				loadToken();
				if(searchView != null){
					searchView.clearFocus();
				}
			}
		});

		// Nothing is fetched at start; the first load waits for a submitted query.
		setLoading(false, false);
		loadAds();

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);

		if (menu != null) {
			// Reuses the shared activity_main menu with these six entries hidden, so the only
			// visible action is the search item added below.
			menu.findItem(R.id.menu_sort).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_search).setVisible(false);
		}

		// Adds a Search item that is always shown in the action bar and holds a SearchView, which
		// starts expanded and focused.
		MenuItem searchItem = menu.add("Search");
		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(final String newText) {
				// Typing alone never starts a search; returning false leaves the event to the
				// default handling.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(final String query) {
				// An empty submit is ignored but still reported as handled by returning true. A
				// non-empty one becomes searchQuery and starts a full load.
				if (!TextUtils.isEmpty(query)) {
					searchQuery = query;
					searchView.clearFocus();
					fullLoad = true;
					loadToken();
				}
				return true;
			}
		});
		searchView.onActionViewExpanded();
		searchView.requestFocus();
		MenuItemCompat.setActionView(searchItem, searchView);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Updates the columns for the new configuration and rebuilds the ad strip.
		gridView.setNumColumns(ScreenUtils.getNumColumns(newConfig, this));
		loadAds();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards this pause, and the resume below, to the StartApp ad object.
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Adds the search parameters for searchQuery and the access_token pair to the shared list,
	 * then sends the request; the reply arrives in dataCallback.
	 */
	private void fetchPage() {
		ParamUtils.addSearchParams(nameValuePairs, searchQuery);
		nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
		requestManager.load("", dataCallback, nameValuePairs);
	}

	private void loadAds() {
		// With ads enabled and adNetwork "1", the AdView is used at WRAP_CONTENT height, and a
		// failed load falls back to the banner. Any other mode goes straight to the banner.
		if (AppConfig.showAds==1) {
			if (AppConfig.adNetwork.equals("1")) {

				// Clearing first keeps repeated calls, such as those from onConfigurationChanged,
				// from stacking ad views.
				if (adsLayout.getChildCount() > 0) {
					adsLayout.removeAllViews();
				}

				adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				adsLayout.setVisibility(View.VISIBLE);
				adView = AdFactory.createAdView(this);
				adsLayout.addView(adView);
				// A failed ad load swaps in the StartApp banner; a successful one needs no action.
				adView.setAdListener(new AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						showBannerAd();
					}

					@Override
					public void onAdLoaded() {
					}
				});
			} else {
				showBannerAd();
			}
		}
	}

	/**
	 * Empties the ad layout, gives it the fixed AppConfig.bannerHeight computed in FrmSplash, and
	 * adds a StartApp Banner centred at the bottom.
	 */
	protected final void showBannerAd() {
		if (adsLayout.getChildCount() > 0) {
			adsLayout.removeAllViews();
		}
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		Banner startAppBanner = new Banner(this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(startAppBanner, bannerParameters);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
