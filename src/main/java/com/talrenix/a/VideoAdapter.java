/*
 * ArrayAdapter over VideoItem that also keeps its own reference to the list it shows. setData and
 * setSortOrder therefore reorder that list in place and then notify the grid. reversed records the
 * chosen direction, and getView colours the picked name.
 */
package com.talrenix.a;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrenix.danaboxhd.R;
import com.talrenix.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of an item's videos in the server's order, or reversed; the picked video is highlighted.
 */
public final class VideoAdapter extends ArrayAdapter<VideoItem> {
	private final ArrayList<VideoItem> videos;
	private String selectedName = "";
	private boolean reversed = false;

	public VideoAdapter(Activity activity, ArrayList<VideoItem> videos) {
		super(activity, R.layout.grid_item, R.id.grid_text, videos);
		this.videos = videos;
	}

	public void setData(ArrayList<VideoItem> list) {
		videos.clear();
		videos.addAll(list);
		// New lists arrive in server order, so they are flipped to match a reversed view that was
		// already chosen.
		if (reversed)
			Collections.reverse(videos);
		notifyDataSetChanged();
	}

	public VideoItem getVideo(int position) {
		return getItem(position);
	}

	public void setSelected(String name) {
		selectedName = name;
		notifyDataSetChanged();
	}

	/**
	 * reverse must not be null. A value equal to the current direction does nothing, so repeated
	 * calls never flip the list twice.
	 */
	public void setSortOrder(Boolean reverse) {
		if (reverse.booleanValue() != reversed) {
			reversed = reverse.booleanValue();
			Collections.reverse(videos);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView label = (TextView) view.findViewById(R.id.grid_text);
		// Set on every call because cells are recycled. Every video whose name equals selectedName
		// turns yellow and the rest turn white.
		label.setTextColor(getItem(position).getName().equals(selectedName) ? Color.YELLOW : Color.WHITE);
		return view;
	}
}
