/*
 * Lists the videos of the catalog item held by the FrmDetailContent host and fetches stream links
 * for a tapped video. Each request first obtains an account token through authenticate. The token
 * callback runs loadVideos, whose fromDetail flag chooses between the list request, answered by
 * parseListener, and the stream request, answered by streamListener, which opens the quality
 * dialog. The progress, retry and ads layouts are static, so the static setLoadingState can reach
 * them and also mirror the state to FirstPageFragment. The menu toggles the favorite and the sort
 * order, and rotation changes the column count and rebuilds the ad.
 */
package com.talrenix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.startapp.android.publish.banner.Banner;
import com.talrenix.a.VideoAdapter;
import com.talrenix.b.RequestManager;
import com.talrenix.b.StringCallback;
import com.talrenix.c.LocalDatabase;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.CatalogItem;
import com.talrenix.model.VideoItem;
import com.talrenix.model.VideoListResult;
import com.talrenix.account.AccountListener;
import com.talrenix.account.AccountManager;
import com.talrenix.util.AdFactory;
import com.talrenix.util.AppHelper;
import com.talrenix.util.JsonParser;
import com.talrenix.util.NumberUtils;
import com.talrenix.util.ParamUtils;
import com.talrenix.util.ScreenUtils;
import com.talrenix.lib.MyPlayerPro;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class VideoListFragment extends SherlockFragment {
	private GridView					videoGrid;
	private VideoAdapter				videoAdapter;
	protected RequestManager			requestManager;
	protected AccountManager			authManager;
	MenuItem							favMenuItem;
	MenuItem							sortMenuItem;
	/**
	 * These static layouts are assigned in onCreateView and hold the views of the most recently
	 * created instance. setLoadingState needs them set, so it must not run before then.
	 */
	static RelativeLayout				progressLayout;
	static RelativeLayout				retryLayout;
	static RelativeLayout				adsLayout;
	ProgressDialog						loadingDialog;
	static TextView						emptyText;
	AdView								adView;
	Button								retryButton;
	CatalogItem							contentItem;
	/**
	 * Chooses the sort icon; it is flipped together with sortReversed.
	 */
	boolean								sortDescending	= false;
	static AppHelper					appHelper		= new AppHelper();
	static String						TAG				= "GET VIDEO";
	/**
	 * Captured in onCreateView; used later by streamListener, the dialog buttons and the column
	 * calculation.
	 */
	private Activity					hostActivity;
	/**
	 * Holds the id of the last tapped video, which is sent with the stream request and passed to
	 * the player.
	 */
	private String						videoId		= "";
	private String						accessToken		= "";
	private ArrayList<NameValuePair>	requestParams	= new ArrayList<NameValuePair>();
	/**
	 * Holds the '#'-separated quality and link string from the last stream reply.
	 */
	static String						streamUrl		= "";
	/**
	 * Chooses what loadVideos requests once a token arrives: true loads the video list, false
	 * loads stream links for videoId.
	 */
	boolean								fromDetail		= true;

	/** Listener */
	protected StringCallback			parseListener	= new StringCallback() {
															// When the parsed result has details, passes them to
															// FirstPageFragment, shows its videos and hides the
															// progress. Null details or empty content leave the
															// progress hidden and show the retry layout through
															// setLoadingState(false, true).
															@Override
															public void onResult(String content) {
																if (!TextUtils.isEmpty(content)) {
																	VideoListResult result = JsonParser.parseVideoList(content);
																	if (result.details != null) {
																		FirstPageFragment.setDetails(result.details);
																		videos = result.videos;
																		videoAdapter.setData(videos);
																		setLoadingState(false, false);
																	} else {
																		setLoadingState(false, true);
																	}
																} else {
																	setLoadingState(false, true);
																}
															}
														};
	/**
	 * Opens the quality dialog only for non-empty content with a non-null parse. The loading
	 * dialog is hidden in every case, so a failed request still removes the spinner.
	 */
	protected StringCallback			streamListener	= new StringCallback() {
															@Override
															public void onResult(String content) {
																if (!TextUtils.isEmpty(content)) {
																	streamUrl = JsonParser.parseStreamLinks(content);
																	if (streamUrl != null) {
																		showQualityDialog(videoId, streamUrl, selectedVideoName, hostActivity);
																	}
																}
																if (loadingDialog.isShowing()) {
																	loadingDialog.hide();
																}
															}
														};
	/**
	 * Ignores null or empty tokens, so no request is made without a token.
	 */
	protected AccountListener			authListener	= new AccountListener() {
															@Override
															public void onTokenReceived(String token) {
																if (token != null && !token.equals("")) {
																	accessToken = token;
																	loadVideos();
																}
															}
														};

	/**
	 * Cancels any earlier token request and asks for a new one for AppConfig.accountEmail;
	 * authListener then runs loadVideos.
	 */
	protected final void authenticate() {
		if (authManager != null) authManager.cancel();
		authManager = AccountManager.getInstance();
		authManager.requestToken(AppConfig.accountEmail, authListener, getActivity());
	}

	/**
	 * Both branches add access_token after the ParamUtils parameters. The list branch shows the
	 * inline progress; the stream branch shows the modal dialog and sends videoId with the
	 * catalog item id.
	 */
	protected final void loadVideos() {
		if (requestManager != null) requestManager.cancel();
		requestManager = RequestManager.getInstance();
		if (fromDetail) {
			setLoadingState(true, false);
			// The cast requires the host activity to be FrmDetailContent; the list is requested
			// for that host's item id.
			ParamUtils.addVideoListParams(requestParams, ((FrmDetailContent) getActivity()).getItem().getId());
			requestParams.add(new BasicNameValuePair("access_token", accessToken));
			requestManager.load("", parseListener, requestParams);
		} else {
			// loadingDialog is null until onCreateView creates it.
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			ParamUtils.addStreamParams(requestParams, videoId, contentItem.getId());
			requestParams.add(new BasicNameValuePair("access_token", accessToken));
			requestManager.load("", streamListener, requestParams);
		}
	}

	/**
	 * visible controls the progress layout and error controls the retry layout, each on its own.
	 * For example, (false, true) hides the progress and shows retry, and the same pair is
	 * forwarded to FirstPageFragment.
	 */
	public static void setLoadingState(final boolean visible, final boolean error) {
		if (visible) progressLayout.setVisibility(View.VISIBLE);
		else progressLayout.setVisibility(View.GONE);
		if (error) retryLayout.setVisibility(View.VISIBLE);
		else retryLayout.setVisibility(View.GONE);
		FirstPageFragment.setLoadingState(visible, error);
	}

	/**
	 * Holds the link chosen in the quality dialog. It is reset to empty when the dialog is built
	 * and set to the first link once pairs exist.
	 */
	String			selectedLink;
	/**
	 * parseListener replaces this with the parsed list.
	 */
	ArrayList<VideoItem>	videos;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_list_videos, container, false);
		hostActivity = getActivity();
		setHasOptionsMenu(true);
		// Requires the host to be FrmDetailContent; its item supplies ids, names and the sort flag
		// used throughout.
		contentItem = ((FrmDetailContent) hostActivity).getItem();

		// Assigns the static layouts, so setLoadingState from any caller now acts on this view.
		progressLayout = (RelativeLayout) root.findViewById(R.id.relati_progress_video);
		emptyText = (TextView) root.findViewById(R.id.txtIsEmpty_frm_listvideo);
		retryLayout = (RelativeLayout) root.findViewById(R.id.Rela_retry_frm_listvideo);
		adsLayout = (RelativeLayout) root.findViewById(R.id.rela_ads_frm_video);

		videoGrid = (GridView) root.findViewById(R.id.grid_content);
		videos = new ArrayList<VideoItem>();
		videoAdapter = new VideoAdapter(hostActivity, videos);
		videoGrid.setAdapter(videoAdapter);

		Configuration config = hostActivity.getResources().getConfiguration();
		// Picks the column count from the current configuration; onConfigurationChanged repeats
		// this.
		videoGrid.setNumColumns(ScreenUtils.getVideoColumns(config, hostActivity));

		this.videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
				final VideoItem videoItem = videoAdapter.getVideo(position);

				// The name is kept for the adapter highlight, the player extra and the download
				// file name.
				selectedVideoName = videoItem.getName();
				videoAdapter.setSelected(selectedVideoName);

				// Track the selected video as an analytics event
				((UIApplication) hostActivity.getApplicationContext()).getTracker(UIApplication.TrackerName.APP_TRACKER)
						.send(new HitBuilders.EventBuilder().setCategory(contentItem.getCategory()).setAction(contentItem.getId())
								.setLabel(contentItem.getName()).build());

				// videoId must be set and fromDetail cleared before authenticate, so the token
				// callback fetches this video's stream links rather than reloading the list.
				videoId = videoItem.getId();
				// Cancels any request still running before the stream token is requested.
				if (requestManager != null) requestManager.cancel();
				fromDetail = false;
				authenticate();

			}
		});

		retryButton = (Button) root.findViewById(R.id.btretry_frm_listvideo);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches back to list mode, because tapping a video leaves fromDetail false.
				fromDetail = true;
				authenticate();
			}
		});

		// loading
		if (requestManager != null) requestManager.cancel();
		requestManager = RequestManager.getInstance();
		// Created before the first authenticate because the stream branch of loadVideos shows it.
		// Being cancelable, it can be dismissed with back.
		loadingDialog = new ProgressDialog(hostActivity);
		loadingDialog.setMessage("Please wait...");
		loadingDialog.setCancelable(true);

		refreshAds();
		// fromDetail starts true, so this first token request loads the video list.
		authenticate();

		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu before inflating, so only this fragment's copy of the activity_main
		// items remains.
		menu.clear();
		inflater.inflate(R.menu.activity_main, menu);
		if (menu != null) {
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_search).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
			favMenuItem = menu.findItem(R.id.menu_fav);
			sortMenuItem = menu.findItem(R.id.menu_sort);
			// Shows the sort item only when the item's sort flag is "1". The favorite icon
			// reflects AppConfig.isFavorite.
			sortMenuItem.setVisible(contentItem.getSortFlag().equals("1"));
			favMenuItem.setIcon(AppConfig.isFavorite ? R.drawable.faved : R.drawable.fav);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Always equals sortDescending, since both start false and flip together; this value is the
	 * one passed to the adapter.
	 */
	boolean	sortReversed	= false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.menu_fav:
			// Picks the icon opposite to the one onCreateOptionsMenu shows for the current
			// isFavorite, before toggleFavorite runs.
			favMenuItem.setIcon(AppConfig.isFavorite ? R.drawable.fav : R.drawable.faved);
			((FrmDetailContent) getActivity()).toggleFavorite();
			break;
		case R.id.menu_sort:
			// For example, the first tap sets sortDescending to true, shows the sortaz icon and
			// passes true to the adapter; a second tap restores sort and false.
			sortDescending = !sortDescending;
			sortMenuItem.setIcon(sortDescending ? R.drawable.sortaz : R.drawable.sort);
			sortReversed = !sortReversed;
			videoAdapter.setSortOrder(Boolean.valueOf(sortReversed));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the columns for the new configuration and replaces the ad so it fits the new
		// layout.
		videoGrid.setNumColumns(ScreenUtils.getVideoColumns(newConfig, hostActivity));
		refreshAds();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Ads appear only when showAds is 1. With adNetwork "1" an AdView is used, and VideoAdListener
	 * switches to the banner if it fails; any other adNetwork uses the banner directly. Old children
	 * are removed first, so repeated calls never stack ads.
	 */
	private void refreshAds() {
		if (AppConfig.showAds == 1) {
			if (AppConfig.adNetwork.equals("1")) {
				if (adsLayout.getChildCount() > 0) adsLayout.removeAllViews();
				adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				adsLayout.setVisibility(View.VISIBLE);
				adView = AdFactory.createAdView(getActivity());
				adsLayout.addView(adView);
				adView.setAdListener(new VideoAdListener(this));
			} else {
				showBannerAd();
			}
		}
	}

	/**
	 * Used by refreshAds and by VideoAdListener after a failed AdView load. Removes any earlier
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

	/**
	 * Holds the links trimmed to the paired count; the single-choice listener indexes it with the
	 * chosen row.
	 */
	String[]				qualityUrls;
	String					selectedVideoName	= "";

	/**
	 * links is a '#'-separated list of quality numbers and URLs in matching order. A number without
	 * a URL, or a URL without a number, is left out, and with no pair no dialog opens. For example,
	 * "720#urlA#360#urlB" gives the labels {"720p","360p"} and the links {urlA, urlB}.
	 */
	public final void showQualityDialog(final String fileId, String links, final String name, final Activity activity) {
		// Reset first so that an early return leaves no link from an earlier dialog.
		selectedLink = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.warning);
		builder.setTitle("Select Quality");
		String[] qualityLinks = links.split("#");
		if (qualityLinks == null) { return; }
		if (qualityLinks.length == 0) { return; }
		// Both arrays are sized to the full token count, because either kind could fill every
		// slot.
		String[] urls = new String[qualityLinks.length];
		String[] qualities = new String[qualityLinks.length];
		int j = 0, k = 0;
		// Numeric entries are quality labels, the others are the matching links
		for (int i = 0; i < qualityLinks.length; i++) {
			if (NumberUtils.isNumber(qualityLinks[i])) {
				qualities[j] = qualityLinks[i] + "p";
				j++;
			} else {
				urls[k] = qualityLinks[i];
				k++;
			}
		}
		// Labels and links pair by order. For example, "720#urlA#360" gives j=2 and k=1, so pairs
		// is 1: 720p goes with urlA and 360 is dropped.
		int pairs = Math.min(j, k);
		if (pairs == 0) { return; }
		qualities = Arrays.copyOf(qualities, pairs);
		qualityUrls = Arrays.copyOf(urls, pairs);
		// Matches the preselected row 0, so pressing Play without choosing uses the first link.
		selectedLink = qualityUrls[0];
		builder.setSingleChoiceItems(qualities, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedLink = qualityUrls[which];
			}
		});
		// Play opens MyPlayerPro with the chosen link, the video id and the name.
		builder.setPositiveButton("Play", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(activity, MyPlayerPro.class);
				i.putExtra("VIDEO", selectedLink);
				i.putExtra("ID", fileId);
				i.putExtra("NAME", name);
				activity.startActivity(i);
			}
		});
		builder.setNegativeButton("Custom", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setDataAndType(Uri.parse(selectedLink), "video/*");
				activity.startActivity(Intent.createChooser(myIntent, "Choose Player"));
			}
		});
		// Download saves under a folder named from the catalog item and a file named from the
		// video, both passed through ScreenUtils.toFileName. The record is stored in LocalDatabase
		// with the path dir/name.mp4.
		builder.setNeutralButton("Download", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String dir = ScreenUtils.toFileName(contentItem.getName());
				String name = ScreenUtils.toFileName(selectedVideoName);
				ScreenUtils.download(activity, dir, name, selectedLink);
				LocalDatabase database = new LocalDatabase(activity);
				database.saveDownload(contentItem, dir + "/" + name + ".mp4", name);
			}
		});
		AlertDialog dialog = builder.create();
		// A tap outside the dialog dismisses it without starting anything.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
