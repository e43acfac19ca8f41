/*
 * Checks the home screen's drawer, its paged movie grid, retrying after a failed load, the updates
 * tabs and the filter screens, and also tests EndlessScrollListener on its own. openHome builds
 * HomeMain and keeps its controller, so tests can replay life-cycle steps on it. Tests then wait
 * with waitFor until background loads reach the grid before they click or check anything. Page
 * sizes follow from the counts: two full pages make 12 items, so a page holds 6.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.talrenix.config.ApiConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.view.CategoryFragment;
import com.talrenix.view.EndlessScrollListener;
import com.talrenix.view.FilterMoviesActivity;
import com.talrenix.view.FilterTVShowActivity;
import com.talrenix.view.FrmDetailContent;
import com.talrenix.view.FrmSearch;
import com.talrenix.view.HomeMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestCase {
	/**
	 * Kept so a test can pause and resume home after using a filter screen, which is the point
	 * where the lists are expected to reload.
	 */
	private ActivityController<HomeMain> controller;
	private HomeMain home;

	/**
	 * Builds and shows HomeMain, stores it in controller and home for the other helpers, and
	 * returns the grid that the list sections draw into.
	 */
	private GridView openHome() {
		controller = Robolectric.buildActivity(HomeMain.class).setup();
		home = controller.get();
		return (GridView) home.findViewById(R.id.grid_category);
	}

	@Test
	public void drawerListsTheSectionsAndShowsThePickedOne() {
		openHome();
		ListView drawer = (ListView) home.findViewById(R.id.listview_drawer);
		// The drawer rows are ApiConfig.drawerTitles in order, so the row indices the tests use (1
		// TV Shows, 2 Updates, 3 Categories) follow that array.
		assertEquals(Arrays.asList(ApiConfig.drawerTitles), names(drawer));
		drawer.performItemClick(null, 3, 3);
		// The fragment swap is posted, so the test waits until content_frame holds a
		// CategoryFragment before it reads the title.
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CategoryFragment);
		assertEquals("Categories", home.getSupportActionBar().getTitle());

		DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// A home-button item built by hand. Selecting it opens the drawer and selecting it again
		// closes it, and settle must run after each so the animation has finished before
		// isDrawerOpen is read.
		ActionMenuItem homeItem = new ActionMenuItem(home, 0, android.R.id.home, 0, 0, "");
		home.onOptionsItemSelected(homeItem);
		settle(layout);
		assertTrue(layout.isDrawerOpen(drawer));
		home.onOptionsItemSelected(homeItem);
		settle(layout);
		assertFalse(layout.isDrawerOpen(drawer));
	}

	/**
	 * Advances the main looper 16 ms at a time for 100 frames, or 1.6 s in all. Each frame it
	 * calls computeScroll, so the DrawerLayout's drag helper keeps settling until the open or
	 * close animation reaches its end.
	 */
	private static void settle(DrawerLayout layout) {
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			layout.computeScroll();
		}
	}

	@Test
	public void moviesLoadPageByPageAndOpenTheDetailScreen() {
		GridView grid = openHome();
		// The first page fills the screen, so the second follows at once; the third on scrolling.
		waitFor(() -> grid.getCount() == 12);
		assertEquals("Harbor Lights", names(grid).get(0));
		// Selecting the last of the 12 rows brings the list end into view, which asks for page 3.
		// That page holds one item, making 13.
		grid.setSelection(11);
		waitFor(() -> grid.getCount() == 13);

		// Row 1 is Steel Canyon. Its BLOCK extra of "1" is the same flag that kids mode filters on
		// in the library tests.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(FrmDetailContent.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("ID"));
		assertEquals("Steel Canyon", detail.getStringExtra("NAME"));
		assertEquals("1", detail.getStringExtra("BLOCK"));
		assertEquals("1", detail.getStringExtra("TYPE"));

		shadowOf(home).clickMenuItem(R.id.menu_search);
		assertEquals(FrmSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadShowsRetryWhichLoadsAgain() {
		// Replacing /api with /none sends requests to a path that has no handler on the test
		// server, which answers 404. The first load therefore fails and the retry panel shows.
		ApiConfig.apiUrl = server.url.replace("/api", "/none");
		GridView grid = openHome();
		View retry = home.findViewById(R.id.Rela_retry_film);
		waitFor(() -> retry.isShown());
		// The URL is put back before the click, so the retry reaches the catalogue and the panel
		// hides once rows arrive.
		ApiConfig.apiUrl = server.url;
		home.findViewById(R.id.btretry_film).performClick();
		waitFor(() -> grid.getCount() > 0);
		assertFalse(retry.isShown());
	}

	/**
	 * Looks the grid up again on each call, so waits after a section change read the grid that is
	 * on screen at that moment.
	 */
	private GridView grid() {
		return (GridView) home.findViewById(R.id.grid_category);
	}

	@Test
	public void updatesSwitchBetweenNewMoviesAndNewTvShows() {
		openHome();
		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, 2, 2);
		// Tabs switch only between loads: after page 2, which follows page 1 at once.
		waitFor(() -> home.getSupportActionBar().getTitle().equals("Updates") && grid().getCount() == 12);
		assertEquals("Harbor Lights", names(grid()).get(0));
		// menu_tvshow switches Updates to the TV-show tab. The server sorts each tab by added,
		// newest first, so the first show expected is Tiny Town.
		shadowOf(home).clickMenuItem(R.id.menu_tvshow);
		waitFor(() -> grid().getCount() > 0 && names(grid()).get(0).equals("Tiny Town"));
	}

	@Test
	public void filterPicksReloadTheListsWithThem() {
		GridView movies = openHome();
		waitFor(() -> movies.getCount() == 12);
		// menu_filter only records an intent for FilterMoviesActivity, so the test builds that
		// screen itself from the recorded intent.
		shadowOf(home).clickMenuItem(R.id.menu_filter);
		ActivityController<FilterMoviesActivity> movieFilter = Robolectric
				.buildActivity(FilterMoviesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		pick(movieFilter.get(), 0, 1); // Action
		pick(movieFilter.get(), 1, 1); // 2024
		// The filter is paused first and home is then paused and resumed, the order after which
		// the grid is expected to reload with the picks. Only Steel Canyon matches both of them.
		movieFilter.pause();
		controller.pause().resume();
		waitFor(() -> names(movies).equals(Arrays.asList("Steel Canyon")));

		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, 1, 1);
		// Both pages of the eight shows, so that no page is still on its way when the filter reloads.
		waitFor(() -> home.getSupportActionBar().getTitle().equals("TV Shows") && grid().getCount() == 8);
		ActivityController<FilterTVShowActivity> tvFilter = Robolectric.buildActivity(FilterTVShowActivity.class).setup();
		pick(tvFilter.get(), 0, 1); // sort by name
		pick(tvFilter.get(), 1, 1); // Action
		tvFilter.pause();
		controller.pause().resume();
		// Row 1 of group 0 sorts by name, so the two Action shows are expected in name order.
		waitFor(() -> names(grid()).equals(Arrays.asList("Space Cadets", "Wild Rescue")));
	}

	/**
	 * Clicks the view the adapter builds for (group, child) in a filter screen whose content root
	 * is an ExpandableListView. This relies on those child views handling the click themselves,
	 * because nothing goes through the list's own child-click listener.
	 */
	private static void pick(Activity filter, int group, int child) {
		ExpandableListView list = (ExpandableListView) ((android.view.ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
	}

	@Test
	public void scrollListenerAsksForEachNextPageOnceAndStartsOverWhenEmptied() {
		List<Integer> asked = new ArrayList<Integer>();
		EndlessScrollListener listener = new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page) {
				asked.add(page);
			}
		};
		listener.onScroll(null, 0, 0, 0); // nothing loaded yet
		listener.onScroll(null, 0, 6, 6); // page 1 ends on screen
		listener.onScroll(null, 0, 6, 6); // page 2 still loading
		listener.onScroll(null, 0, 6, 12); // page 2 came: its end is out of sight
		listener.onScroll(null, 6, 6, 12); // scrolled to the end
		listener.onScroll(null, 6, 6, 12); // page 3 still loading, or none left
		listener.onScroll(null, 0, 0, 0); // emptied for a new load
		listener.onScroll(null, 0, 6, 6);
		// The expected list is 2, 3, 2. Page 1 is the caller's own first load, each later page is
		// asked for once when the last row shows, and emptying the list resets the count so page 2
		// is asked for again.
		assertEquals(Arrays.asList(2, 3, 2), asked);
	}
}
