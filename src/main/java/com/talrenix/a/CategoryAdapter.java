/*
 * ArrayAdapter over CategoryItem that shows each category's toString, which is its name, in the
 * grid_item cell's grid_text view.
 */
package com.talrenix.a;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.talrenix.danaboxhd.R;
import com.talrenix.model.CategoryItem;

import java.util.ArrayList;

/**
 * Grid of categories, each a poster with its name.
 */
public final class CategoryAdapter extends ArrayAdapter<CategoryItem> {

	public CategoryAdapter(Activity activity, ArrayList<CategoryItem> categories) {
		super(activity, R.layout.grid_item, R.id.grid_text, categories);
	}

	/**
	 * Replaces the whole list: the clear drops the old categories instead of appending the new
	 * ones after them.
	 */
	public void setData(ArrayList<CategoryItem> categories) {
		clear();
		addAll(categories);
	}

	public CategoryItem getCategory(int position) {
		return getItem(position);
	}
}
