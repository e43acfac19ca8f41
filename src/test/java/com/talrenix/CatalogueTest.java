/*
 * Covers the category grid, a catalogue's paging and the search screen against the stub server,
 * failed loads included. Replacing /api with /none in apiUrl makes requests fail until it is
 * restored, after which the retry button reloads.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.view.FrmCatalogInBox;
import com.talrenix.view.FrmDetailContent;
import com.talrenix.view.FrmSearch;
import com.talrenix.view.HomeMain;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogueTest extends AppTestCase {

	@Test
	public void categoriesLoadAfterRetryAndOpenTheirCatalogue() {
		ApiConfig.apiUrl = server.url.replace("/api", "/none");
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, 3, 3);
		waitFor(() -> home.findViewById(R.id.Rela_retry_film).isShown());
		ApiConfig.apiUrl = server.url;
		home.findViewById(R.id.btretry_film).performClick();
		GridView grid = (GridView) home.findViewById(R.id.grid_category);
		waitFor(() -> grid.getCount() == 3);
		assertEquals(Arrays.asList("Action & Adventure", "Kids & Family", "Classics"), names(grid));

		// Position 1 is the second category, so its ID, NAME and IMAGE go into the catalogue
		// intent.
		grid.performItemClick(null, 1, 1);
		Intent catalogue = shadowOf(home).getNextStartedActivity();
		assertEquals(FrmCatalogInBox.class.getName(), catalogue.getComponent().getClassName());
		assertEquals("2", catalogue.getStringExtra("ID"));
		assertEquals("Kids & Family", catalogue.getStringExtra("NAME"));
		assertEquals("cat2.jpg", catalogue.getStringExtra("IMAGE"));
	}

	@Test
	public void catalogueLoadsItsPagesUntilTheLastAndOpensAnItem() {
		Intent intent = new Intent().putExtra("ID", "2").putExtra("NAME", "Kids & Family");
		FrmCatalogInBox catalogue = Robolectric.buildActivity(FrmCatalogInBox.class, intent).setup().get();
		assertEquals("Kids & Family", catalogue.getActionBar().getTitle());
		GridView grid = (GridView) catalogue.findViewById(R.id.grid_category);
		// Page 1 fills the screen, so page 2, the last, follows.
		waitFor(() -> grid.getCount() == 8 && AppConfig.currentPage == 2);
		// Scrolling to the last of 8 items would ask for page 3; currentPage staying 2 and the
		// hidden progress bar show no further request was made.
		grid.setSelection(7);
		idle();
		assertEquals(2, AppConfig.currentPage);
		assertFalse(catalogue.findViewById(R.id.small_progressBarInBox).isShown());

		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(FrmDetailContent.class.getName(), detail.getComponent().getClassName());
		assertEquals("The Paper Kite", detail.getStringExtra("NAME"));
	}

	/**
	 * Depth-first walk of the view tree returning the first SearchView, or null; the box is found
	 * this way rather than by id.
	 */
	private static SearchView findSearchView(View view) {
		if (view instanceof SearchView)
			return (SearchView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void searchShowsMatchesPageByPageAndRetriesFromPageOne() {
		Activity search = Robolectric.buildActivity(FrmSearch.class).setup().get();
		idle();
		SearchView box = findSearchView(search.getWindow().getDecorView());
		GridView grid = (GridView) search.findViewById(R.id.grid_category);
		View progress = search.findViewById(R.id.progressBar_cata);
		// Submitting an empty query starts no search, so the progress bar stays hidden.
		box.setQuery("", true);
		idle();
		assertFalse(progress.isShown());

		box.setQuery("a", true);
		// Twelve items are the first two pages, every name holding "a" in either case.
		waitFor(() -> grid.getCount() == 12);
		for (String name : names(grid))
			assertTrue(name, name.toLowerCase().contains("a"));

		ApiConfig.apiUrl = server.url.replace("/api", "/none");
		// Scrolling to the end asks for page 3 against the broken url; the failure empties the
		// grid and puts currentPage back to 1.
		grid.setSelection(11); // page 3 fails
		waitFor(() -> search.findViewById(R.id.Rela_retry_film).isShown());
		assertEquals(0, grid.getCount());
		assertEquals(1, AppConfig.currentPage);
		ApiConfig.apiUrl = server.url;
		// Retry starts again from page 1, so its first item leads once more.
		search.findViewById(R.id.btretry_film).performClick();
		waitFor(() -> grid.getCount() == 12);
		assertEquals("Harbor Lights", names(grid).get(0));
	}
}
