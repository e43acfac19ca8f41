/*
 * Builds a three-group ExpandableListView of sorts, genres and years through FilterOptionsAdapter,
 * which records the picks in shared AppConfig fields. onPause copies those fields into the TV show
 * filter fields, so whatever they hold when the screen is left is applied, picked here or not.
 */
package com.talrenix.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.talrenix.a.FilterGroup;
import com.talrenix.a.FilterOptionsAdapter;
import com.talrenix.config.AppConfig;

/**
 * Sort, genre and year of the TV show list. Leaving the screen applies the picks, and the list
 * reloads.
 */
public class FilterTVShowActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SparseArray<FilterGroup> groups = new SparseArray<FilterGroup>();
		groups.put(0, new FilterGroup("Sort", AppConfig.sorts));
		groups.put(1, new FilterGroup("Genre", AppConfig.genres));
		groups.put(2, new FilterGroup("Year", AppConfig.years));
		ExpandableListView list = new ExpandableListView(this);
		list.setAdapter(new FilterOptionsAdapter(this, groups));
		setContentView(list);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike the movie filter, none of the three values gets an offset.
		AppConfig.tvShowSort = AppConfig.selectedCategoryId;
		AppConfig.tvShowGenre = AppConfig.selectedGenreId;
		AppConfig.tvShowYear = AppConfig.selectedYearValue;
	}
}
