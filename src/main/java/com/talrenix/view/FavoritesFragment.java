/*
 * Lists favorites from LocalDatabase in a grid, rebuilding them on every resume so items favorited
 * or removed elsewhere appear on return. Taps go through BaseListFragment.openDetail with the
 * tapped CatalogItem.
 */
package com.talrenix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrenix.a.CatalogAdapter;
import com.talrenix.c.LocalDatabase;
import com.talrenix.danaboxhd.R;
import com.talrenix.model.CatalogItem;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;

/**
 * The saved favorites, movies then TV shows; a tap opens the detail screen.
 */
public final class FavoritesFragment extends SherlockFragment {
	private CatalogAdapter adapter;
	private View emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_movies, container, false);
		emptyText = v.findViewById(R.id.txtIsEmpty);
		GridView gridView = (GridView) v.findViewById(R.id.grid_category);
		// CatalogAdapter starts with an empty list; onResume is the only place that fills it.
		adapter = new CatalogAdapter(getActivity(), new ArrayList<CatalogItem>());
		gridView.setAdapter(adapter);
		gridView.setNumColumns(ScreenUtils.getNumColumns(getResources().getConfiguration(), getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseListFragment.openDetail(getActivity(), adapter.getCatalogItem(position));
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalDatabase database = new LocalDatabase(getActivity());
		adapter.clearItems();
		// Type "1" loads before type "2", and clearItems just before keeps repeated resumes from
		// adding duplicates.
		for (String type : new String[] { "1", "2" }) {
			ArrayList<CatalogItem> favorites = database.loadFavorites(type);
			if (favorites != null)
				adapter.addItems(favorites);
		}
		// Shown only when neither type returned a favorite.
		emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
