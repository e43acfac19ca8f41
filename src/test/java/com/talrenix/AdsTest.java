/*
 * Checks ad placement on the home screen, the interstitial counter and analytics hits, each test
 * starting from AppTestCase's default AppConfig and a fresh stub server.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.banner.Banner;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.view.FrmCatalogInBox;
import com.talrenix.view.FrmDetailContent;
import com.talrenix.view.HomeMain;
import com.talrenix.view.UIApplication;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTestCase {

	@Test
	public void withAdsOnAFailedAdMobBannerGivesWayToStartApp() {
		AppConfig.showAds = 1;
		AppConfig.adNetwork = "1";
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		RelativeLayout ads = (RelativeLayout) home.findViewById(R.id.rela_ads);
		// Waiting for exactly one child, a StartApp Banner, shows the failed AdMob banner was
		// replaced, not kept beside it.
		waitFor(() -> ads.getChildCount() == 1 && ads.getChildAt(0) instanceof Banner);
		assertTrue(ads.getChildAt(0).isShown());

		// Interstitials are tried once every adFrequency screens.
		AppConfig.adFrequency = 2;
		Intent category = new Intent().putExtra("ID", "1").putExtra("NAME", "Action & Adventure");
		Robolectric.buildActivity(FrmCatalogInBox.class, category).setup();
		// With adFrequency 2 the counter reads 1 after the first catalogue screen and wraps to 0
		// on the second.
		assertEquals(1, AppConfig.adCounter);
		Robolectric.buildActivity(FrmCatalogInBox.class, category).setup();
		assertEquals(0, AppConfig.adCounter);
	}

	@Test
	public void withAdsOffNothingIsPlaced() {
		HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
		// Waits for the grid so the home screen has finished loading before the empty, hidden ad
		// container is checked.
		waitFor(() -> ((android.widget.GridView) home.findViewById(R.id.grid_category)).getCount() > 0);
		RelativeLayout ads = (RelativeLayout) home.findViewById(R.id.rela_ads);
		assertEquals(0, ads.getChildCount());
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void detailScreenAndVideoTapsAreTracked() {
		FrmDetailContent detail = DetailTest.open("203", "Bots of Bay Street", "2");
		// getTracker returns the cached instance the app already used, so its hits include the
		// detail screen's view.
		Tracker tracker = ((UIApplication) detail.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER);
		assertEquals(1, tracker.hits.size());
		assertEquals("screenview", tracker.hits.get(0).get("type"));
		assertEquals("Screen: Bots of Bay Street", tracker.hits.get(0).get("screen"));

		// hits are read right after the click with no idle, so the event is recorded during the
		// tap itself; the last check allows only this one event.
		DetailTest.videos(detail).performItemClick(null, 0, 0);
		Map<String, String> event = tracker.hits.get(1);
		assertEquals("event", event.get("type"));
		assertEquals("203", event.get("action"));
		assertEquals("Bots of Bay Street", event.get("label"));
		assertFalse(tracker.hits.size() > 2);
	}
}
