/*
 * Shows an expandable list of filter groups for category, genre and year, and writes a tapped
 * option into the static selection fields of AppConfig. getChildView marks a row in yellow with a
 * check icon when its text equals the selected category, genre or year name. A tap stores the
 * choice by group position and calls notifyDataSetChanged, so all rows are redrawn against the new
 * state. getGroupView expands each group as it is drawn, so groups stay open.
 */
package com.talrenix.a;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenix.danaboxhd.R;
import com.talrenix.config.AppConfig;

public final class FilterOptionsAdapter extends BaseExpandableListAdapter {

	public Activity activity;
	/**
	 * Keyed by group position; a key missing from 0..size-1 makes get return null, and the
	 * .options access then throws a NullPointerException.
	 */
	private final SparseArray<FilterGroup> groups;
	public LayoutInflater inflater;
	private String filterTag = "Adapter Filter";

	TextView titleView = null;
	ImageView iconView = null;
	
	public FilterOptionsAdapter(Activity act, SparseArray<FilterGroup> groups) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();
	}

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).options.get(childPosition);
    }

    /**
     * Child and group ids are all 0 and hasStableIds is false, so rows are not tracked by id
     * across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String children = (String) getChild(groupPosition, childPosition);
        final ViewHolder clicked;
        
        // Row views are recycled through a ViewHolder kept as the view tag, so lookups by id run
        // once per view.
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.listrow_details, null);
			clicked = new ViewHolder();
			clicked.label = (TextView) convertView
					.findViewById(R.id.textView1);

			clicked.check = (ImageView) convertView
					.findViewById(R.id.icon_check);

			convertView.setTag(clicked);
		} else {
			clicked = (ViewHolder) convertView.getTag();
		}
        // Matching is by text, so an option is marked if its label equals any of the three
        // selected names, whatever group it is in; the else branch resets recycled rows.
        if(AppConfig.selectedCategoryName.contentEquals(children)){
			clicked.label.setTextColor(Color.YELLOW);
			clicked.check.setVisibility(View.VISIBLE);
		}else if(AppConfig.selectedGenreName.contentEquals(children)){
			clicked.label.setTextColor(Color.YELLOW);
			clicked.check.setVisibility(View.VISIBLE);
		}else if(AppConfig.selectedYearName.contentEquals(children)){
			clicked.label.setTextColor(Color.YELLOW);
			clicked.check.setVisibility(View.VISIBLE);
		}else{
			clicked.label.setTextColor(Color.WHITE);
			clicked.check.setVisibility(View.GONE);
		}
        clicked.label.setText(children);
        // Set again on every bind, so the captured text and positions always belong to the row
        // shown now.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                clicked.label.setTextColor(Color.YELLOW);
                clicked.check.setVisibility(View.VISIBLE);

				// Group 0 stores a one-based category id (childPosition 0 gives id 1), group 1
				// stores the genre id as the zero-based position, and group 2 reads the year value
				// from filterValues by position, the same AppConfig array that FilterListAdapter
				// reads for its filter group. Other group numbers store nothing.
				if(groupPosition == 0){
					AppConfig.selectedCategoryName = children;
					AppConfig.selectedCategoryId  = childPosition + 1;
				}
				if(groupPosition == 1){
					AppConfig.selectedGenreName = children;
					AppConfig.selectedGenreId = childPosition;
				}
				if(groupPosition == 2){
					AppConfig.selectedYearName = children;
					AppConfig.selectedYearValue = AppConfig.filterValues[childPosition];
				}

				// The full redraw unmarks the option chosen before in the same group, since every
				// row is matched again against the updated names.
				FilterOptionsAdapter.this.notifyDataSetChanged();
			}
		});
        return convertView;
    }
    
    final class ViewHolder {
		TextView label;
		ImageView check;
	}

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).options.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_group, null);
        }
        // convertView is cast to CheckedTextView and parent to ExpandableListView, so the layout
        // root and the hosting list must be those types.
        FilterGroup group = (FilterGroup) getGroup(groupPosition);
        ((CheckedTextView) convertView).setText(group.title);
        ((CheckedTextView) convertView).setChecked(isExpanded);
        // Every group is kept expanded
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With false the list's own child selection stays off; the click listener on each row
        // handles taps.
        return false;
    }
}
