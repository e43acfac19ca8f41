/*
 * Shows one list with two tabs picked from action bar items, movies as tab 0 and TV shows as tab
 * 1. selectedTab feeds both the request parameters in loadData and the highlighted tab icon. A tab
 * tap is taken only while isLoaded is true, and loadData clears it as it starts a request.
 */
package com.talrenix.view;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talrenix.danaboxhd.R;
import com.talrenix.util.ParamUtils;

public final class MainTabFragment extends BaseListFragment {

	MenuItem tvItem, movieItem;

	int selectedTab = 0;

	String tabTitle;

	public MainTabFragment() {
		tabTitle = "Update tab";
	}

	@Override
	protected final void loadData() {

		isLoaded = false;
		ParamUtils.addUpdateParams(params, selectedTab);
		prepareParams();

		requestManager.load("", requestListener, params);
	}

	@Override
	protected final void refresh() {
		// refresh clears the current items before loading, while loadMore keeps them and passes
		// false as the second showLoading flag.
		showLoading(true, true);
		clearItems();
		loadData();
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
			menu.findItem(R.id.menu_search).setVisible(false);
			menu.findItem(R.id.menu_sort).setVisible(false);
			menu.findItem(R.id.menu_fav).setVisible(false);
			menu.findItem(R.id.menu_filter).setVisible(false);
		}

		movieItem = menu.findItem(R.id.menu_movies);
		tvItem = menu.findItem(R.id.menu_tvshow);
		// The selected tab gets its _set or _sed drawable and the other tab its plain one, so the
		// icons match selectedTab whenever the menu is rebuilt.
		movieItem
				.setIcon((selectedTab == 0) ? R.drawable.menu_movie_set : R.drawable.menu_movie);
		tvItem.setIcon((selectedTab == 1) ? R.drawable.menu_tvsed : R.drawable.menu_tv);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// ret stays false when a tab is tapped during a load, so that tap is reported as not
		// handled; home is consumed with no action.
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:

			ret = true;
			break;

		case R.id.menu_movies:

			// Tab switching is ignored while a load is in progress
			if (isLoaded) {
				selectedTab = 0;

				movieItem.setIcon(R.drawable.menu_movie_set);
				tvItem.setIcon(R.drawable.menu_tv);

				clearItems();

				showLoading(true, true);
				refresh();

				ret = true;
			}
			break;

		case R.id.menu_tvshow:

			if (isLoaded) {
				selectedTab = 1;

				movieItem.setIcon(R.drawable.menu_movie);
				tvItem.setIcon(R.drawable.menu_tvsed);

				clearItems();

				showLoading(true, true);
				refresh();

				ret = true;
			}
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}

}
