/*
 * Lists TV shows through the shared list fragment, building each request from TV show parameters
 * supplied by ParamUtils. refreshIfChanged reloads only when the genre, year or sort in AppConfig
 * differs from the values last shown. The action bar leaves search and filter visible, and each
 * opens its own activity.
 */
package com.talrenix.view;

import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.util.ParamUtils;

public final class TVShowFragment extends BaseListFragment {

	String tabTitle;

	public TVShowFragment() {
		tabTitle = "TVSHOW";
	}

	@Override
	protected final void loadData() {
		ParamUtils.addTvShowParams(params);
		prepareParams();
		requestManager.load("", requestListener, params);

	}

	@Override
	protected final void refresh() {
		// refresh clears the list before loading; loadMore keeps the rows already shown.
		showLoading(true, true);
		clearItems();
		loadData();
	}

	@Override
	protected final void refreshIfChanged() {
		// Reload only when the TV show filter changed since the last load
		if (!AppConfig.shownTvShowGenre.contentEquals(""+AppConfig.tvShowGenre)
				|| !AppConfig.shownTvShowYear.contentEquals(""+AppConfig.tvShowYear)
				|| !AppConfig.shownTvShowSort.contentEquals(""+AppConfig.tvShowSort)) {
			// All three shown values are stored as strings before refresh, so an unchanged filter
			// on the next call skips the reload. For example, shownTvShowSort "1" against a
			// current sort giving "2" differs, so "2" is stored and the list reloads.
			AppConfig.shownTvShowGenre = ""+AppConfig.tvShowGenre;
			AppConfig.shownTvShowYear = ""+AppConfig.tvShowYear;
			AppConfig.shownTvShowSort = ""+AppConfig.tvShowSort;
			refresh();
		}
	}

	@Override
	protected final void loadMore() {
		showLoading(true, false);
		loadData();
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.activity_main, menu);

		if (menu != null) {
			menu.findItem(R.id.menu_movies).setVisible(false);
			menu.findItem(R.id.menu_tvshow).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_sort).setVisible(false);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// ret starts true, so filter and search taps are reported as handled.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:

			ret = true;
			break;

		case R.id.menu_filter:
			
			startActivity(new Intent(getActivity(),
					FilterTVShowActivity.class));
			
			break;
		case R.id.menu_search:
			
			startActivity(new Intent(getActivity(), FrmSearch.class));
			
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}
}
