/*
 * Hosts the navigation drawer and swaps the main content between seven fragments. A drawer row
 * click reaches selectItem, which replaces content_frame with the fragment for that position,
 * checks the row, sets the title from ApiConfig.drawerTitles and closes the drawer. The action bar
 * home button opens or closes the drawer. The back key shows an exit dialog instead of closing the
 * activity.
 */
package com.talrenix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.startapp.android.publish.StartAppSDK;
import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;

public class HomeMain extends SherlockFragmentActivity {

	/**
	 * Created once in the constructor and reused, so returning to a drawer position shows the same
	 * fragment instance again.
	 */
	Fragment moviesFragment, tvShowFragment, mainTabFragment, categoryFragment, favoritesFragment, downloadsFragment, settingFragment;
	DrawerLayout drawerLayout;
	ListView drawerList;
	DrawerListAdapter drawerAdapter;
	ActionBarDrawerToggle drawerToggle;


	private CharSequence title;
	private CharSequence originalTitle;

	public HomeMain() {
		super();
		moviesFragment = new MoviesFragment();
		tvShowFragment = new TVShowFragment();
		mainTabFragment = new MainTabFragment();
		categoryFragment = new CategoryFragment();
		favoritesFragment = new FavoritesFragment();
		downloadsFragment = new DownloadsFragment();
		settingFragment = new SettingAppFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start App SDK
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.drawer_main);

		// Keep Screen On
		if(AppConfig.keepScreenOn == 1){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		title = originalTitle = getTitle();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.listview_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// Set adapter for drawer

		drawerAdapter = new DrawerListAdapter(this, ApiConfig.drawerTitles, ApiConfig.drawerSubtitles, ApiConfig.drawerIcons);

		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new DrawerItemListener());
		// enable ActionBar app home as standard back button
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Both overrides only call super; the toggle is installed as the drawer listener below.
		drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

		};

		drawerLayout.setDrawerListener(drawerToggle);
		// Only the first creation selects position 0; after recreation the fragment manager
		// restores the fragment that was shown.
		if (savedInstanceState == null) {
			selectItem(0);
		}

	}

	// Handle drawer
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer and is still passed to super.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			} else {
				drawerLayout.openDrawer(drawerList);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Positions 0 to 6 each map to one fragment. Any other position commits an empty transaction
	 * but still checks the row and indexes drawerTitles.
	 */
	private void selectItem(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		switch (position) {
		case 0:
			ft.replace(R.id.content_frame, moviesFragment);
			break;
		case 1:
			ft.replace(R.id.content_frame, tvShowFragment);
			break;
		case 2:
			ft.replace(R.id.content_frame, mainTabFragment);
			break;
		case 3:
			ft.replace(R.id.content_frame, categoryFragment);
			break;
		case 4:
			ft.replace(R.id.content_frame, favoritesFragment);
			break;
		case 5:
			ft.replace(R.id.content_frame, downloadsFragment);
			break;
		case 6:
			ft.replace(R.id.content_frame, settingFragment);
			break;

		}
		ft.commit();
		drawerList.setItemChecked(position, true);
		setTitle(ApiConfig.drawerTitles[position]);
		drawerLayout.closeDrawer(drawerList);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer state after the activity state is restored.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title and shows it in the support action bar; selectItem sets the title
		// through here.
		this.title = title;
		getSupportActionBar().setTitle(this.title);

	}

	private final class DrawerItemListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown; the dialog decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder windowDialog = new AlertDialog.Builder(this);
			windowDialog.setIcon(R.drawable.warning);
			windowDialog.setTitle("Do you want to exit?");
			windowDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK ends the whole process with System.exit.
					System.exit(0);
				}
			});
			windowDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// The share button is offered only when AppConfig.shareUrl is non-empty.
			if(!AppConfig.shareUrl.isEmpty()){
				windowDialog.setNeutralButton("Share It!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends a plain-text message containing shareUrl through a chooser, then
						// finishes this activity.
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						
						String shareBody = "\n Movies and Tvshows is free. Download app: "+AppConfig.shareUrl;
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cartoon HD");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
						finish();
					}
				});
			}


			AlertDialog exitDialog = windowDialog.create();
			// Touching outside the dialog dismisses it, just as Cancel does.
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.show();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
