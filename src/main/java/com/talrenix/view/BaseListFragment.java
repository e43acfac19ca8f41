/*
 * Shows a catalogue grid backed by CatalogAdapter and loads it one page at a time. onCreateView
 * builds the views and asks for a token. When a token arrives, tokenListener calls the subclass's
 * refresh or loadMore, which fills params, calls prepareParams and sends the request with
 * requestListener as its callback. requestListener appends the parsed page and records the page
 * count that limits loading on scroll. When the server enables ads, they are placed in their own
 * panel.
 */
package com.talrenix.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;
import com.talrenix.a.CatalogAdapter;
import com.talrenix.account.AccountListener;
import com.talrenix.account.AccountManager;
import com.talrenix.b.RequestManager;
import com.talrenix.b.StringCallback;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.CatalogItem;
import com.talrenix.util.AdFactory;
import com.talrenix.util.JsonParser;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A paged grid of catalogue items from the API. Subclasses build the request in loadData; every
 * load first gets the account's token. A tap opens the item's detail screen.
 */
public abstract class BaseListFragment extends SherlockFragment {
	/**
	 * Set in onCreateView; subclasses send their requests through it.
	 */
	protected RequestManager requestManager;
	protected AccountManager authManager;
	/**
	 * Reused for every request, since the ParamUtils builders clear it before each build.
	 */
	protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	/** False while a load is under way. */
	protected boolean isLoaded = false;

	private CatalogAdapter adapter;
	private ProgressBar progressBar, smallProgressBar;
	private TextView loadingText;
	private RelativeLayout retryLayout, adsLayout;
	private String accessToken = "";
	/**
	 * The page that prepareParams sends. The scroll listener raises it and clearItems sets it back
	 * to 1.
	 */
	private int page = 1;
	/**
	 * Copied from AppConfig.totalPages after each parsed reply; while it is 0, scrolling loads
	 * nothing.
	 */
	private int totalPages = 0;
	/** Whether the next token loads the next page or the first. */
	private boolean nextPage = false;

	protected abstract void loadData();

	/** Loads page 1 into an empty grid. */
	protected abstract void refresh();

	/** Adds the next page to the grid. */
	protected abstract void loadMore();

	/** Called on resume: lists with a filter reload when it changed. */
	protected void refreshIfChanged() {
	}

	protected StringCallback requestListener = new StringCallback() {
		@Override
		public void onResult(String data) {
			isLoaded = true;
			// An empty or unparsable reply shows the retry panel and leaves the grid as it is.
			// Parsing also writes AppConfig.totalPages, which is copied just below.
			ArrayList<CatalogItem> items = TextUtils.isEmpty(data) ? null : JsonParser.parseItems(data, 0);
			if (items != null) {
				totalPages = AppConfig.totalPages;
				// Items are appended here; emptying the grid is left to clearItems.
				adapter.addItems(items);
			} else {
				retryLayout.setVisibility(View.VISIBLE);
			}
			// Hides every indicator whether or not the page loaded.
			showLoading(false, false);
		}
	};

	protected AccountListener tokenListener = new AccountListener() {
		@Override
		public void onTokenReceived(String token) {
			// A null or empty token starts no load.
			if (token != null && !token.equals("")) {
				accessToken = token;
				if (nextPage)
					loadMore();
				else
					refresh();
			}
		}
	};

	private void requestToken(boolean next) {
		// Stored before asking, because the listener reads it when the token arrives.
		nextPage = next;
		if (authManager != null)
			authManager.cancel();
		authManager = AccountManager.getInstance();
		// With no saved email this opens the account chooser instead, and the listener is not
		// called from here.
		authManager.requestToken(AppConfig.accountEmail, tokenListener, getActivity());
	}

	/** Adds the page and the token after the list's own parameters. */
	protected final void prepareParams() {
		// Must follow the ParamUtils builder, which clears the list. Example: page 2 with token t
		// adds "page"="2" and "access_token"="t".
		params.add(new BasicNameValuePair("page", "" + page));
		params.add(new BasicNameValuePair("access_token", accessToken));
	}

	protected final void clearItems() {
		// Resetting page makes the next prepareParams ask for the first page.
		page = 1;
		adapter.clearItems();
	}

	/** As FrmSearch.setLoading: full picks the large indicator; loading hides the retry panel. */
	protected final void showLoading(boolean loading, boolean full) {
		if (loading) {
			retryLayout.setVisibility(View.GONE);
			(full ? progressBar : smallProgressBar).setVisibility(View.VISIBLE);
			loadingText.setVisibility(full ? View.VISIBLE : View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			smallProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_movies, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar_cata);
		smallProgressBar = (ProgressBar) v.findViewById(R.id.small_progressBar);
		loadingText = (TextView) v.findViewById(R.id.txtloading);
		retryLayout = (RelativeLayout) v.findViewById(R.id.Rela_retry_film);
		adsLayout = (RelativeLayout) v.findViewById(R.id.rela_ads);

		GridView gridView = (GridView) v.findViewById(R.id.grid_category);
		adapter = new CatalogAdapter(getActivity(), new ArrayList<CatalogItem>());
		gridView.setAdapter(adapter);
		// The column count comes from the screen width, with 120dp cells.
		gridView.setNumColumns(ScreenUtils.getNumColumns(getResources().getConfiguration(), getActivity()));
		gridView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int next) {
				// Example: with totalPages 3, a request for page 4 is ignored; a request for page
				// 3 sets page and fetches a token for loadMore.
				if (next <= totalPages) {
					page = next;
					requestToken(true);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(getActivity(), adapter.getCatalogItem(position));
			}
		});
		v.findViewById(R.id.btretry_film).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry always starts again from the first page, through refresh.
				requestToken(false);
			}
		});

		requestManager = RequestManager.getInstance();
		setHasOptionsMenu(true);
		loadAds();
		showLoading(true, true);
		// The first load starts here, with the full-screen indicator already shown.
		requestToken(false);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on the first resume, right after the view is built.
		refreshIfChanged();
	}

	/** Opens the detail screen with the extras that FrmDetailContent reads. */
	static void openDetail(Activity activity, CatalogItem item) {
		Intent intent = new Intent(activity, FrmDetailContent.class);
		intent.putExtra("ID", item.getId());
		intent.putExtra("NAME", item.getName());
		intent.putExtra("IMAGE", item.getImage());
		intent.putExtra("BLOCK", item.getBlock());
		intent.putExtra("TYPE", item.getType());
		activity.startActivity(intent);
	}

	/** As in CategoryFragment: an AdView with adNetwork "1", the banner when it fails or else. */
	private void loadAds() {
		if (AppConfig.showAds != 1)
			return;
		if (AppConfig.adNetwork.equals("1")) {
			// A wrap-content height lets the AdMob banner size the panel.
			adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			adsLayout.setVisibility(View.VISIBLE);
			AdView adView = AdFactory.createAdView(getActivity());
			adsLayout.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// A failed AdMob load falls back to the StartApp banner.
					showBannerAd();
				}
			});
		} else {
			showBannerAd();
		}
	}

	private void showBannerAd() {
		// Removing the AdView first keeps only one ad in the panel.
		adsLayout.removeAllViews();
		adsLayout.setVisibility(View.VISIBLE);
		// A fixed height in pixels, taken from AppConfig.bannerHeight.
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The banner is centred along the panel's bottom edge.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(new Banner(getActivity()), rlp);
	}
}
