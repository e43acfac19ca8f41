/*
 * Shows a grid of categories fetched from the server once an account token is available.
 * onCreateView binds the views and adapter, sets up ads, and calls authenticate last, so the
 * callbacks always find the views bound. The token reaches authListener, which runs
 * loadCategories, and the reply goes to parseListener, which fills the adapter or shows the retry
 * layout. Retry repeats the token request. Tapping a cell opens FrmCatalogInBox with that
 * category's id, name and image. Rotation recomputes the column count and rebuilds the ad.
 */
package com.talrenix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;
import com.talrenix.a.CategoryAdapter;
import com.talrenix.b.RequestManager;
import com.talrenix.b.StringCallback;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.CategoryItem;
import com.talrenix.account.AccountListener;
import com.talrenix.account.AccountManager;
import com.talrenix.util.AdFactory;
import com.talrenix.util.JsonParser;
import com.talrenix.util.ParamUtils;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class CategoryFragment extends SherlockFragment {
	/**
	 * Holds the manager from the last loadCategories call; it is cancelled before being replaced.
	 */
	protected RequestManager	requestManager;
	/**
	 * Holds the manager from the last authenticate call; it is cancelled before being replaced.
	 */
	protected AccountManager	authManager;
	ProgressBar					progressBar, smallProgressBar;
	TextView					loadingText, emptyText;
	GridView					categoryGrid;
	CategoryAdapter				categoryAdapter;
	Button						retryButton;
	AdView						adView;
	RelativeLayout				retryLayout, adsLayout;
	/**
	 * Starts as the empty list shared with the adapter; parseListener later replaces it with the
	 * parsed list.
	 */
	ArrayList<CategoryItem>		categories		= null;
	String						TAG				= "TAB BOX";
	/**
	 * Stays empty until a token arrives, because authListener only stores non-empty values.
	 */
	private String				accessToken	= "";
	/**
	 * Receives the ParamUtils category parameters and the access_token pair on every load.
	 */
	private ArrayList<NameValuePair>	requestParams	= new ArrayList<NameValuePair>();
	SharedPreferences prefs;

	/**
	 * Reaches showEmptyState on either empty content or a null parse result. Otherwise the adapter
	 * receives the parsed list and every loading indicator is hidden.
	 */
	protected StringCallback	parseListener	= new StringCallback() {
													@Override
													public void onResult(String content) {
														if (!TextUtils.isEmpty(content)) {
															categories = JsonParser.parseCategories(content);
															if (categories != null) {
																categoryAdapter.setData(categories);
																setLoadingState(false, false);
															} else {
																showEmptyState();
															}
														} else {
															showEmptyState();
														}
													}
												};

	/**
	 * The value received is stored in accessToken and sent as access_token. Null or empty values
	 * are ignored, so no request is made.
	 */
	protected AccountListener	authListener	= new AccountListener() {
													@Override
													public void onTokenReceived(final String token) {
														if (token != null && !token.equals("")) {
															accessToken = token;
															loadCategories();
														}
													}
												};

	/**
	 * Cancels any earlier token request, then asks the AccountManager instance for a token for
	 * AppConfig.accountEmail. The answer goes to authListener, which starts the category load.
	 */
	protected final void authenticate() {
		if (authManager != null) authManager.cancel();
		authManager = AccountManager.getInstance();
		authManager.requestToken(AppConfig.accountEmail, authListener, getActivity());
	}

	/**
	 * Shows the large progress bar and loading text, which also hides the retry layout, before
	 * sending. The reply is handled by parseListener.
	 */
	protected final void loadCategories() {
		if (requestManager != null) requestManager.cancel();
		requestManager = RequestManager.getInstance();
		setLoadingState(true, true);
		ParamUtils.addCategoryParams(requestParams);
		requestParams.add(new BasicNameValuePair("access_token", accessToken));
		requestManager.load("", parseListener, requestParams);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses attachToRoot false because the fragment returns the view and the container adds it.
		View v = inflater.inflate(R.layout.f_movies, container, false);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar_cata);
		smallProgressBar = (ProgressBar) v.findViewById(R.id.small_progressBar);
		loadingText = (TextView) v.findViewById(R.id.txtloading);
		emptyText = (TextView) v.findViewById(R.id.txtIsEmpty);
		categoryGrid = (GridView) v.findViewById(R.id.grid_category);
		adsLayout = (RelativeLayout) v.findViewById(R.id.rela_ads);

		retryLayout = (RelativeLayout) v.findViewById(R.id.Rela_retry_film);
		retryButton = (Button) v.findViewById(R.id.btretry_film);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authenticate();
			}
		});

		// The adapter starts empty and shows nothing until parseListener hands it data.
		categories = new ArrayList<CategoryItem>();
		categoryAdapter = new CategoryAdapter(getActivity(), categories);
		categoryGrid.setAdapter(categoryAdapter);

		Configuration conf = getResources().getConfiguration();
		// Picks the column count from the current configuration; onConfigurationChanged repeats
		// this on rotation.
		categoryGrid.setNumColumns(ScreenUtils.getCategoryColumns(conf, getActivity()));

		this.categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Maps the tapped position back to its category through the adapter.
				CategoryItem categoryItem = categoryAdapter.getCategory(position);
				Intent intent = new Intent(getActivity(), FrmCatalogInBox.class);
				intent.putExtra("ID", categoryItem.getId());
				intent.putExtra("NAME", categoryItem.getName());
				intent.putExtra("IMAGE", categoryItem.getImage());
				getSherlockActivity().startActivity(intent);
			}
		});

		// Sets up ads and the menu and clears the loading indicators first; the token request
		// comes last and starts the fetch.
		refreshAds();
		setHasOptionsMenu(true);
		setLoadingState(false, false);
		authenticate();
		return v;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 1000 carries the chosen account. Only RESULT_OK reads data; the name goes
		// into AppConfig.accountEmail and into the private "MAIL" preferences under "user_mail", then
		// a token is requested. Any other result is ignored.
		if (requestCode == AccountManager.REQUEST_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				final String accountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
				AppConfig.accountEmail = accountName;
				prefs = getActivity().getSharedPreferences(
						"MAIL", // name of the preferences file
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_mail", AppConfig.accountEmail);
				editor.commit();
				try {
					authManager.requestToken(AppConfig.accountEmail, authListener, getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_main, menu);
		if (menu != null) {
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_sort).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		case R.id.menu_search:
			startActivity(new Intent(getActivity(), FrmSearch.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Leaves the retry layout visible until the next setLoadingState(true, …) call hides it.
	 */
	public final void showEmptyState() {
		retryLayout.setVisibility(View.VISIBLE);
		setLoadingState(false, false);
	}

	/**
	 * When visible is true, hides the retry layout and shows either the large progress bar with
	 * text (all true) or the small bar only. When false, hides all three indicators and leaves the
	 * retry layout as it is. For example, loadCategories passes (true, true) and parseListener
	 * passes (false, false).
	 */
	public final void setLoadingState(final boolean visible, final boolean all) {
		if (visible) {
			retryLayout.setVisibility(View.GONE);
			if (all) {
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
	public final void onConfigurationChanged(Configuration newConfig) {
		categoryGrid.setNumColumns(ScreenUtils.getCategoryColumns(newConfig, getActivity()));
		AppConfig.itemWidth = 200;
		refreshAds();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Ads appear only when showAds is 1. With adNetwork "1" an AdView is used, and CategoryAdListener
	 * switches to the banner if it fails; any other adNetwork uses the banner directly. Old children
	 * are removed first.
	 */
	private void refreshAds() {

		if (AppConfig.showAds == 1) {
			if (AppConfig.adNetwork.equals("1")) {
				if (adsLayout.getChildCount() > 0) adsLayout.removeAllViews();
				adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				adsLayout.setVisibility(View.VISIBLE);
				adView = AdFactory.createAdView(getActivity());
				adsLayout.addView(adView);
				adView.setAdListener(new CategoryAdListener(this));
			} else {
				showBannerAd();
			}
		}
	}

	/**
	 * Used by refreshAds and by CategoryAdListener after a failed AdView load. Removes any earlier
	 * ad, sizes the layout to AppConfig.bannerHeight, and adds a Banner centred at the bottom.
	 */
	protected final void showBannerAd() {
		if (adsLayout.getChildCount() > 0) adsLayout.removeAllViews();
		adsLayout.setVisibility(View.VISIBLE);
		adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
		Banner ad = new Banner(getActivity());
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adsLayout.addView(ad, rlp);
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
