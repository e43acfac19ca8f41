/*
 * ArrayAdapter over CatalogItem: each grid_item cell's grid_text view shows the item's toString,
 * which is its name. The wrappers add, clear and read items by position.
 */
package com.talrenix.a;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.talrenix.danaboxhd.R;
import com.talrenix.model.CatalogItem;

import java.util.ArrayList;

/**
 * Grid of catalogue items, each a poster with its name; pages are appended.
 */
public final class CatalogAdapter extends ArrayAdapter<CatalogItem> {

	public CatalogAdapter(Activity activity, ArrayList<CatalogItem> items) {
		super(activity, R.layout.grid_item, R.id.grid_text, items);
	}

	/**
	 * Appends after the current items; nothing is replaced or deduplicated.
	 */
	public void addItems(ArrayList<CatalogItem> items) {
		addAll(items);
	}

	public void clearItems() {
		clear();
	}

	public CatalogItem getCatalogItem(int position) {
		return getItem(position);
	}
}
