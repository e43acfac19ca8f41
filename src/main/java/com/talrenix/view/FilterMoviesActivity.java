/*
 * Builds a two-group ExpandableListView from AppConfig's genres and years, and FilterListAdapter
 * records the picks in shared AppConfig fields. onPause copies them into the movie filter fields,
 * which happens on every exit, back included.
 */
package com.talrenix.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.talrenix.a.FilterGroup;
import com.talrenix.a.FilterListAdapter;
import com.talrenix.config.AppConfig;

/**
 * Genre and year of the movie list. Leaving the screen applies the picks, and the list reloads.
 */
public class FilterMoviesActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SparseArray keys 0 and 1 set the group order, Genre above Year.
		SparseArray<FilterGroup> groups = new SparseArray<FilterGroup>();
		groups.put(0, new FilterGroup("Genre", AppConfig.genres));
		groups.put(1, new FilterGroup("Year", AppConfig.years));
		ExpandableListView list = new ExpandableListView(this);
		list.setAdapter(new FilterListAdapter(this, groups));
		setContentView(list);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// FilterListAdapter keeps group 0's pick as a 1-based sort id; genre ids are 0-based.
		AppConfig.movieGenre = AppConfig.selectedSortId - 1;
		// The year is copied as it is, with no offset.
		AppConfig.movieYear = AppConfig.selectedFilterValue;
	}
}
