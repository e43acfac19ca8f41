/*
 * Builds the app settings screen from two lists. The top list holds action rows for contacting,
 * requesting a movie and sharing, and the bottom list holds the kids mode and screen-on toggles. A
 * toggle tap flips the matching AppConfig flag with 1 - value and writes both flags to the
 * "setting" preferences. Action rows start a mail or share chooser only when the AppConfig value
 * they need is not empty. After adapters and listeners are set, each list is sized to fit all its
 * rows.
 */
package com.talrenix.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrenix.a.TextListAdapter;
import com.talrenix.a.ToggleListAdapter;
import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.SettingItem;

import java.util.ArrayList;

public final class SettingAppFragment extends SherlockFragment {

	private String[] menuLabels = { "Contact Us", "Request Movie", "Share App" };
	private String[] toggleLabels = { "Kids Mode", "On Screen" };

	TextListAdapter textAdapter;
	ToggleListAdapter toggleAdapter;

	String settingTitle = "SETTING App ";
	private ListView topList;
	private ListView bottomList;
	/**
	 * This field is used for both row sets; after onCreateView it refers to the three action rows.
	 */
	ArrayList<SettingItem> settingItems;

	String dataKey = "my_data";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settingapp, container, false);
		topList = (ListView) v.findViewById(R.id.listView1);
		bottomList = (ListView) v.findViewById(R.id.listView2);

		settingItems = new ArrayList<SettingItem>();

		// Any kidsMode other than 1 shows as off; the same holds for keepScreenOn below.
		settingItems.add(new SettingItem(toggleLabels[0], AppConfig.kidsMode == 1));
		settingItems.add(new SettingItem(toggleLabels[1], AppConfig.keepScreenOn == 1));
		toggleAdapter = new ToggleListAdapter(getActivity(), settingItems);

		// A new list object is created so the action rows are not added to the list just passed to
		// toggleAdapter.
		settingItems = new ArrayList<SettingItem>();

		settingItems.add(new SettingItem(menuLabels[0], false));
		settingItems.add(new SettingItem(menuLabels[1], false));
		settingItems.add(new SettingItem(menuLabels[2], false));

		textAdapter = new TextListAdapter(getActivity(), settingItems);

		// The text adapter goes to listView1 at the top and the toggles to listView2 below, so the
		// click listeners set at the end must be paired the same way.
		topList.setAdapter(textAdapter);
		bottomList.setAdapter(toggleAdapter);

		AdapterView.OnItemClickListener onListToggleItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if (position == 0) {
					// 1 - value turns 0 into 1 and 1 into 0; the checked state shown is then read
					// back from the new value.
					AppConfig.kidsMode = 1 - AppConfig.kidsMode;
					boolean isChecked = AppConfig.kidsMode == 1;
					toggleAdapter.setChecked(position, isChecked);
				}

				if (position == 1) {

					AppConfig.keepScreenOn = 1 - AppConfig.keepScreenOn;
					boolean isChecked = AppConfig.keepScreenOn == 1;
					toggleAdapter.setChecked(position, isChecked);
				}

				// Both flags are saved on every tap, including taps at other positions, under
				// key_kidsmode and key_screenmode; commit writes them before returning.
				SharedPreferences.Editor editor = getActivity().getSharedPreferences("setting",
						Context.MODE_PRIVATE).edit();
				editor.putInt("key_kidsmode", AppConfig.kidsMode);
				editor.putInt("key_screenmode", AppConfig.keepScreenOn);
				editor.commit();

			}
		};

		AdapterView.OnItemClickListener onListTextItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions follow the order in which rows were added for textAdapter: 0 for
				// contact, 1 for request, 2 for share.
				switch (position) {
				case 0:
					// Contact Us
					if (!AppConfig.contactEmail.isEmpty()) {

						String[] TO = { AppConfig.contactEmail };

						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.setType("message/rfc822");

						emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
						// This row and Request Movie differ only in the subject tag; both send to
						// contactEmail with senderInfo in the body.
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"[CONTACT] Cartoon HD");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "\n Sent from - "
								+ AppConfig.senderInfo);

						try {
							startActivity(Intent.createChooser(emailIntent,
									"Send mail..."));
						} catch (ActivityNotFoundException ex) {
							// No mail client available; nothing is shown
						}
					}
					break;
				case 1:
					// Request Movie
					if (!AppConfig.contactEmail.isEmpty()) {

						String[] TO = { AppConfig.contactEmail };
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setData(Uri.parse("mailto:"));
						emailIntent.setType("message/rfc822");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT,
								"[REQUEST] Cartoon HD");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "\n Sent from - "
								+ AppConfig.senderInfo);

						try {
							startActivity(Intent.createChooser(emailIntent,
									"Send mail..."));
						} catch (ActivityNotFoundException ex) {
							// No mail client available; nothing is shown
						}
					}
					break;

				// With an empty shareUrl this row does nothing.
				case 2:
					// Share App
					if (!AppConfig.shareUrl.isEmpty()) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						String message = "\n "
								+ AppConfig.shareUrl
								+ ". Kids and Family Movies ";
						share.putExtra(Intent.EXTRA_SUBJECT, "Cartoon HD");
						share.putExtra(Intent.EXTRA_TEXT, message);
						startActivity(Intent.createChooser(share, "Share via"));
					}
					break;

				case 3:
					// Open the website in a browser
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				               Uri.parse("http://www.moreapps.example"));
				     startActivity(browserIntent);
					
					break;
				}

			}
		};

		topList.setOnItemClickListener(onListTextItemClickListener);
		bottomList.setOnItemClickListener(onListToggleItemClickListener);
		// Sizing runs after setAdapter, because fitListViewHeight changes nothing when the list
		// has no adapter.
		ListHeightHelper.fitListViewHeight(topList);
		ListHeightHelper.fitListViewHeight(bottomList);

		return v;
	}

	public static final class ListHeightHelper {

		/**
		 * <p>
		 * Sets the list's height to the sum of its rows and dividers.
		 * </p>
		 * 
		 * @param listView
		 *            The list which size is to be fixed.
		 */
		public static void fitListViewHeight(ListView listView) {

			// Each row is built through the adapter and measured with no height limit, and the
			// total adds one divider between each pair of rows. For example, three rows of 48 px
			// with a 2 px divider give 144 + 2 * 2 = 148.
			ListAdapter mAdapter = listView.getAdapter();
			if (mAdapter != null) {
				int childsCount = mAdapter.getCount();
				// The width spec carries the list's current width but uses UNSPECIFIED mode, so
				// rows are not held to that width.
				int myWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
						View.MeasureSpec.UNSPECIFIED);

				int listviewdividerheight = listView.getDividerHeight();

				int height = 0;

				for (int i = 0; i < childsCount; i++) {
					View childView = mAdapter.getView(i, null, listView);
					childView.measure(myWidth, View.MeasureSpec.UNSPECIFIED);
					height += childView.getMeasuredHeight();
				}

				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				lp.height = height + listviewdividerheight
						* (mAdapter.getCount() - 1);
				listView.setLayoutParams(lp);
				listView.requestLayout();

			}

		}

	}
}
