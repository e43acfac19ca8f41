/*
 * Drives the favorites, downloads and settings screens end to end through Robolectric. Each test
 * builds HomeMain, clicks a drawer row, and lets the main looper run with idle or waitFor. It then
 * checks what the grid or list shows, and also what LocalDatabase, files on disk,
 * SharedPreferences or AppConfig hold afterwards. AppConfig fields are static and the tests write
 * them, so each value a check depends on is set just before the screen that reads it is built.
 */
package com.talrenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.talrenix.c.LocalDatabase;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.lib.MyPlayerPro;
import com.talrenix.model.CatalogItem;
import com.talrenix.util.ScreenUtils;
import com.talrenix.view.FrmDetailContent;
import com.talrenix.view.FrmSearch;
import com.talrenix.view.HomeMain;
import com.talrenix.view.UIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LibraryTest extends AppTestCase {

	/**
	 * Builds the home screen and clicks drawer row section, passing the row index as both position
	 * and id. idle then lets the posted section switch run, so the returned activity already shows
	 * that section. The rows used here are 4 for favorites, 5 for downloads and 6 for settings.
	 */
	private static HomeMain homeAt(int section) {
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, section, section);
		idle();
		return home;
	}

	/**
	 * Gives the resource id the item's icon was created from, read through Robolectric's shadow,
	 * so the fav and faved states can be told apart without comparing bitmaps.
	 */
	private static int iconOf(Menu menu, int id) {
		return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
	}

	@Test
	public void favoriteToggleSavesTheItemAndFavoritesListIt() {
		FrmDetailContent detail = DetailTest.open("101", "Harbor Lights", "1");
		Menu menu = DetailTest.videoMenu(detail);
		// A title not yet saved starts with the fav icon. Selecting the item saves it and swaps
		// the icon to faved in the same menu.
		assertEquals(R.drawable.fav, iconOf(menu, R.id.menu_fav));
		DetailTest.videoPage(detail).onOptionsItemSelected(menu.findItem(R.id.menu_fav));
		assertEquals(R.drawable.faved, iconOf(menu, R.id.menu_fav));

		// The favorites section then lists exactly the saved title, and clicking row 0 starts
		// FrmDetailContent with the item's id in the ID extra.
		HomeMain home = homeAt(4);
		GridView grid = (GridView) home.findViewById(R.id.grid_category);
		assertEquals(Arrays.asList("Harbor Lights"), names(grid));
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("101", intent.getStringExtra("ID"));

		// Rebuilt from that intent, the detail screen reads the saved state and starts as faved. A
		// second toggle deletes the record, and loadFavorites("1") then gives null rather than an
		// empty list.
		detail = Robolectric.buildActivity(FrmDetailContent.class, intent).setup().get();
		menu = DetailTest.videoMenu(detail);
		assertEquals(R.drawable.faved, iconOf(menu, R.id.menu_fav));
		DetailTest.videoPage(detail).onOptionsItemSelected(menu.findItem(R.id.menu_fav));
		assertNull(new LocalDatabase(detail).loadFavorites("1"));
	}

	/**
	 * Builds an item with only the fields the database calls read here. Type "1" is a movie and
	 * "2" a TV show, as the API's movies and tvshows actions filter them. Block "1" marks a title
	 * that kids mode hides.
	 */
	private static CatalogItem item(String id, String name, String type, String block) {
		CatalogItem item = new CatalogItem();
		item.setId(id);
		item.setName(name);
		item.setType(type);
		item.setBlock(block);
		return item;
	}

	@Test
	public void downloadsListKeptFilesPlayThemAndRemoveThem() throws Exception {
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		LocalDatabase database = new LocalDatabase(home);
		// Two records are saved, but only the Tiny Town file is written below. Steel Canyon's file
		// never exists, which is what the downloads list is checked against.
		database.saveDownload(item("201", "Tiny Town", "2", "0"), "Tiny_Town/Episode_1.mp4", "Episode_1");
		database.saveDownload(item("102", "Steel Canyon", "1", "0"), "Steel_Canyon/Steel_Canyon.mp4", "Steel_Canyon");
		// getLocalFile resolves the same relative path that saveDownload stored. The parent
		// folders are made first, and an empty file is enough for the download to count as kept.
		File kept = ScreenUtils.getLocalFile("Tiny_Town/Episode_1.mp4");
		kept.getParentFile().mkdirs();
		new FileOutputStream(kept).close();

		((ListView) home.findViewById(R.id.listview_drawer)).performItemClick(null, 5, 5);
		idle();
		GridView grid = (GridView) home.findViewById(R.id.grid_category);
		// The label is the item name, then " - ", then the saved video name: "Tiny Town" + " - " +
		// "Episode_1". The record whose file is missing is left out, and the assertNull expects it
		// deleted from the database too, not just hidden.
		assertEquals(Arrays.asList("Tiny Town - Episode_1"), names(grid));
		assertNull(database.loadDownloads("1"));

		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(MyPlayerPro.class.getName(), play.getComponent().getClassName());
		assertEquals("file://" + kept.getPath(), play.getStringExtra("VIDEO"));

		// The grid's long-click listener is called directly with a null view for row 0. Confirming
		// the dialog's positive button must remove the row, the file and the record together.
		AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
		longClick.onItemLongClick(grid, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, grid.getCount());
		assertFalse(kept.exists());
		assertNull(database.loadDownloads("2"));
	}

	@Test
	public void settingTogglesAreSavedAndApplied() {
		HomeMain home = homeAt(6);
		ListView toggles = (ListView) home.findViewById(R.id.listView2);
		toggles.performItemClick(null, 0, 0);
		toggles.performItemClick(null, 1, 1);
		assertTrue(((CheckedTextView) toggles.getAdapter().getView(0, null, toggles)).isChecked());
		assertTrue(((CheckedTextView) toggles.getAdapter().getView(1, null, toggles)).isChecked());
		SharedPreferences saved = home.getSharedPreferences("setting", 0);
		assertEquals(1, saved.getInt("key_kidsmode", 0));
		assertEquals(1, saved.getInt("key_screenmode", 0));

		// Zeroing the statics first shows that UIApplication.onCreate reloads them from the
		// "setting" preferences, rather than their keeping the values the clicks set.
		AppConfig.kidsMode = 0;
		AppConfig.keepScreenOn = 0;
		((UIApplication) home.getApplication()).onCreate();
		assertEquals(1, AppConfig.kidsMode);
		AppConfig.accountEmail = "viewer@example.com"; // saved by the splash, which this test skips
		FrmSearch search = Robolectric.buildActivity(FrmSearch.class).setup().get();
		// keepScreenOn reaches each screen as FLAG_KEEP_SCREEN_ON on its window, and FrmSearch is
		// a screen built after the reload.
		assertTrue((search.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Kids mode leaves blocked items out of the lists and of the favorites.
		HomeMain kidsHome = Robolectric.buildActivity(HomeMain.class).setup().get();
		GridView movies = (GridView) kidsHome.findViewById(R.id.grid_category);
		// At least one page of six must arrive before the blocked title's absence means anything,
		// since an empty grid would also pass the next check.
		waitFor(() -> movies.getCount() >= 6);
		assertFalse(names(movies).contains("Steel Canyon"));
		LocalDatabase database = new LocalDatabase(kidsHome);
		// Both items are saved, but with kids mode on only the unblocked one is read back, giving
		// a list of one.
		database.saveFavorite(item("102", "Steel Canyon", "1", "1"));
		database.saveFavorite(item("103", "The Paper Kite", "1", "0"));
		assertEquals("The Paper Kite", database.loadFavorites("1").get(0).getName());
		assertEquals(1, database.loadFavorites("1").size());
	}

	@Test
	public void contactRequestAndShareOpenTheirChoosers() {
		// Contact and request mail go to contactEmail and the share text carries shareUrl, so both
		// are set before the settings screen is built.
		AppConfig.contactEmail = "support@danabox.example";
		AppConfig.shareUrl = "https://apps.example/danabox";
		HomeMain home = homeAt(6);
		ListView actions = (ListView) home.findViewById(R.id.listView1);
		String[] subjects = { "[CONTACT] Cartoon HD", "[REQUEST] Cartoon HD" };
		for (int row = 0; row < 2; row++) {
			actions.performItemClick(null, row, row);
			// Each row starts a chooser whose EXTRA_INTENT holds the mail. Rows 0 and 1 differ
			// only in the bracketed tag of the subject.
			Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertArrayEquals(new String[] { "support@danabox.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertEquals(subjects[row], mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		actions.performItemClick(null, 2, 2);
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://apps.example/danabox"));

		// With an empty contact address, the contact row starts nothing. getNextStartedActivity
		// gives null because every earlier intent has already been read.
		AppConfig.contactEmail = "";
		actions.performItemClick(null, 0, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
