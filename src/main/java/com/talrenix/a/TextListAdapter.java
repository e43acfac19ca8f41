/*
 * ArrayAdapter over SettingItem that puts each item's toString, its label, in the platform's
 * one-line list row and draws nothing else.
 */
package com.talrenix.a;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.talrenix.model.SettingItem;

import java.util.ArrayList;

/**
 * Rows of labels.
 */
public final class TextListAdapter extends ArrayAdapter<SettingItem> {

	public TextListAdapter(Activity activity, ArrayList<SettingItem> items) {
		super(activity, android.R.layout.simple_list_item_1, items);
	}
}
