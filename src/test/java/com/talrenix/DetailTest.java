/*
 * Tests the detail screen built by FrmDetailContent: the Info and Videos tabs, the Videos page's
 * sort menu, the quality dialog with its play, open-with and download buttons, and a failed stream
 * request. Static helpers open the screen with the extras it reads, wait for the video grid, reach
 * the Videos page and fetch the dialog a video tap opens; here type "1" is a movie and type "2" a
 * show with episodes.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.talrenix.c.LocalDatabase;
import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.lib.MyPlayerPro;
import com.talrenix.model.DownloadItem;
import com.talrenix.util.ScreenUtils;
import com.talrenix.view.FrmDetailContent;
import com.talrenix.view.VideoListFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailTest extends AppTestCase {

	static FrmDetailContent open(String id, String name, String type) {
		// IMAGE is left empty and BLOCK set to "0"; only ID, NAME and TYPE vary between tests.
		Intent intent = new Intent().putExtra("ID", id).putExtra("NAME", name).putExtra("IMAGE", "").putExtra("BLOCK", "0")
				.putExtra("TYPE", type);
		return Robolectric.buildActivity(FrmDetailContent.class, intent).setup().get();
	}

	static GridView videos(FrmDetailContent detail) {
		GridView grid = (GridView) detail.findViewById(R.id.grid_content);
		// Fails the test if the grid gets no items within waitFor's limit.
		waitFor(() -> grid.getCount() > 0);
		return grid;
	}

	@Test
	public void tabsFollowThePagerAndInfoShowsTheDetails() {
		FrmDetailContent detail = open("201", "Tiny Town", "2");
		assertEquals("Tiny Town", detail.getActionBar().getTitle());
		assertEquals("Info", detail.getActionBar().getTabAt(0).getText());
		assertEquals("Videos", detail.getActionBar().getTabAt(1).getText());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Tabs and pager follow each other both ways: a tab pick moves the pager, and a page
		// change selects the tab.
		detail.getActionBar().selectTab(detail.getActionBar().getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, detail.getActionBar().getSelectedNavigationIndex());

		assertEquals(Arrays.asList("Episode 1", "Episode 2", "Episode 3", "Episode 4"), names(videos(detail)));
		assertEquals("Tiny Town", ((TextView) detail.findViewById(R.id.info_title)).getText().toString());
		// Checked after the video grid loads, since the details reach the Info page through
		// FirstPageFragment.setDetails.
		assertEquals("Family, 2024. 700 views. 4 episodes.", ((TextView) detail.findViewById(R.id.info_details)).getText().toString());
	}

	static SherlockFragment videoPage(FrmDetailContent detail) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus pager id and position, so
		// position 1 is the Videos page; null if it has not been added.
		return (SherlockFragment) detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	/** The menu that the Videos page builds. */
	static Menu videoMenu(FrmDetailContent detail) {
		// A fresh MenuBuilder filled by the page's onCreateOptionsMenu, so item visibility can be
		// checked without the action bar.
		Menu menu = new MenuBuilder(detail);
		videoPage(detail).onCreateOptionsMenu(menu, new MenuInflater(detail));
		return menu;
	}

	@Test
	public void sortShowsForEpisodesOnlyAndReversesThem() {
		FrmDetailContent movie = open("101", "Harbor Lights", "1");
		videos(movie);
		assertFalse(videoMenu(movie).findItem(R.id.menu_sort).isVisible());

		FrmDetailContent show = open("204", "Office Hours", "2");
		GridView grid = videos(show);
		Menu menu = videoMenu(show);
		assertTrue(menu.findItem(R.id.menu_sort).isVisible());
		// Each sort pick flips the order, to Episode 2, Episode 1 and back again.
		videoPage(show).onOptionsItemSelected(menu.findItem(R.id.menu_sort));
		assertEquals(Arrays.asList("Episode 2", "Episode 1"), names(grid));
		videoPage(show).onOptionsItemSelected(menu.findItem(R.id.menu_sort));
		assertEquals(Arrays.asList("Episode 1", "Episode 2"), names(grid));
	}

	static AlertDialog pickVideo(FrmDetailContent detail, int position) {
		// A tap first shows a ProgressDialog while the stream request runs, so the wait ends only
		// at a newer dialog that is not one.
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		videos(detail).performItemClick(null, position, position);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != before && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void qualityDialogPlaysTheLinkPicked() {
		FrmDetailContent detail = open("205", "Wild Rescue", "2");
		AlertDialog dialog = pickVideo(detail, 1);
		assertEquals("Select Quality", shadowOf(dialog).getTitle().toString());
		ListAdapter qualities = dialog.getListView().getAdapter();
		assertEquals("720p", qualities.getItem(0));
		assertEquals("360p", qualities.getItem(1));

		// Picks the second quality, 360p, then plays it; position 1 of item 205 sends ID "205-2".
		dialog.getListView().performItemClick(null, 1, 1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyPlayerPro.class.getName(), play.getComponent().getClassName());
		assertEquals(server.url.replace("/api", "/files/sample-360.mp4"), play.getStringExtra("VIDEO"));
		assertEquals("205-2", play.getStringExtra("ID"));
		assertEquals("Episode 2", play.getStringExtra("NAME"));

		// Builds the player from that intent; its content's first child is the VideoView playing
		// the VIDEO url, and playerCount records one start.
		MyPlayerPro player = Robolectric.buildActivity(MyPlayerPro.class, play).setup().get();
		VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(play.getStringExtra("VIDEO"), shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(1, AppConfig.playerCount);

		dialog = pickVideo(detail, 0);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(server.url.replace("/api", "/files/sample-720.mp4"), view.getDataString());
		assertEquals("video/*", view.getType());

		// Links without a label, or a label without a link, are left out; with no pair no dialog opens.
		VideoListFragment page = (VideoListFragment) videoPage(detail);
		// The string alternates label and link split on #: 720 with the url makes one pair and the
		// trailing 360 has no link, so one entry is listed.
		page.showQualityDialog("205-1", "720#" + play.getStringExtra("VIDEO") + "#360", "Episode 1", detail);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(play.getStringExtra("VIDEO"), shadowOf(detail).getNextStartedActivity().getStringExtra("VIDEO"));
		page.showQualityDialog("205-1", "", "Episode 1", detail);
		// An empty string yields no pair, so the latest dialog is still the previous one.
		assertTrue(dialog == ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void downloadFetchesTheFileAndRecordsIt() throws Exception {
		FrmDetailContent detail = open("205", "Wild Rescue", "2");
		// Neutral on the third video starts its download; the wait ends when the file is as long
		// as the stub's 720p sample, the first quality listed.
		pickVideo(detail, 2).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		java.io.File file = ScreenUtils.getLocalFile("Wild_Rescue/Episode_3.mp4");
		waitFor(() -> file.length() == new java.io.File("stubs/api/files/sample-720.mp4").length());
		// Recorded under type "2" with the relative path, not the full file path, as localLink.
		List<DownloadItem> downloads = new LocalDatabase(detail).loadDownloads("2");
		assertEquals(1, downloads.size());
		assertEquals("Wild_Rescue/Episode_3.mp4", downloads.get(0).localLink);
		assertEquals("Wild Rescue", downloads.get(0).name);
	}

	@Test
	public void aFailedStreamRequestOpensNoDialog() {
		FrmDetailContent detail = open("101", "Harbor Lights", "1");
		// The grid loads with the working url; only the stream request made by the tap goes to
		// /none.
		GridView grid = videos(detail);
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ApiConfig.apiUrl = server.url.replace("/api", "/none");
		grid.performItemClick(null, 0, 0);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
		// The ProgressDialog shown for the request closes on failure, and no quality dialog or
		// player follows.
		waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(before == null || !before.isShowing());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
