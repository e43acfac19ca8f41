/*
 * ArrayAdapter over SettingItem that uses the platform's checked row. setChecked changes the item
 * and redraws, and getView copies each item's checked flag onto its row.
 */
package com.talrenix.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.talrenix.model.SettingItem;

import java.util.ArrayList;

/**
 * Rows of labels with a check mark that shows each item's state.
 */
public final class ToggleListAdapter extends ArrayAdapter<SettingItem> {

	public ToggleListAdapter(Activity activity, ArrayList<SettingItem> items) {
		super(activity, android.R.layout.simple_list_item_checked, items);
	}

	public void setChecked(int position, boolean checked) {
		// Writes straight into the caller's SettingItem, so the caller's list sees the new state
		// too.
		getItem(position).checked = checked;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		// Set on every call because rows are recycled; without it, a reused row would keep the
		// previous item's check mark.
		view.setChecked(getItem(position).checked);
		return view;
	}
}
