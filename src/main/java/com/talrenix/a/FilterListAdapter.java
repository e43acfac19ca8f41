/*
 * Shows an expandable list of filter groups whose child rows are option strings, and writes a
 * tapped option into the static selection fields of AppConfig. getChildView marks a row in yellow
 * with a check icon when its text equals the current sort or filter name. A tap stores the choice
 * through storeSelection and calls notifyDataSetChanged, so every visible row is redrawn against
 * the new selection. getGroupView expands each group as it is drawn, so groups stay open; group 0
 * feeds the sort fields and group 1 the filter fields.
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

public final class FilterListAdapter extends BaseExpandableListAdapter {

	public Activity activity;
	/**
	 * Keyed by group position; a key missing from 0..size-1 makes get return null, and the
	 * .options access in getChild or getChildrenCount then throws a NullPointerException.
	 */
	private final SparseArray<FilterGroup> groups;
	public LayoutInflater inflater;
	private String filterTag = "Adapter Filter";

	TextView titleView = null;
	ImageView iconView = null;
	
	public FilterListAdapter(Activity act, SparseArray<FilterGroup> groups) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();
	}

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).options.get(childPosition);
    }

    /**
     * Child and group ids are all 0 and hasStableIds is false, so the list cannot track rows by id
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
        
        // Row views are recycled: a new view gets a ViewHolder stored as its tag and a reused one
        // gets the holder back, so findViewById runs once per view.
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
        
        // Matching is by text, not position, so any option whose label equals the selected sort
        // name or filter name is marked, in whichever group it sits; the else branch resets
        // recycled rows that were marked before.
        if(AppConfig.selectedSortName.contentEquals(children)){
			clicked.label.setTextColor(Color.YELLOW);
			clicked.check.setVisibility(View.VISIBLE);
		}else if(AppConfig.selectedFilterName.contentEquals(children)){
			clicked.label.setTextColor(Color.YELLOW);
			clicked.check.setVisibility(View.VISIBLE);
		}else{
			clicked.label.setTextColor(Color.WHITE);
			clicked.check.setVisibility(View.GONE);
		}

        clicked.label.setText(children);
        
        // A new listener is set on each bind, so the captured text and positions belong to the row
        // shown now.
        convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                clicked.label.setTextColor(Color.YELLOW);
                clicked.check.setVisibility(View.VISIBLE);
				FilterListAdapter.storeSelection(children, groupPosition, childPosition);
		        // The full redraw clears the mark from the option chosen before, because each row
		        // is checked again against the new AppConfig names.
		        notifyDataSetChanged();
				
			}
		});

        return convertView;
    }

    /**
     * Maps a tap to AppConfig, with i as the group and j as the child. Group 0 stores the sort
     * name with a one-based id, so the third option (j = 2) gives selectedSortId 3. Group 1 stores
     * the name and reads filterValues[j], which needs an entry for every option in that group.
     * Other group numbers change nothing.
     */
    public static void storeSelection(String text, int i, int j){
		if(i == 0){
			AppConfig.selectedSortName = text;
			AppConfig.selectedSortId  = j + 1;
		}
		if(i == 1){
			AppConfig.selectedFilterName = text;
			AppConfig.selectedFilterValue = AppConfig.filterValues[j];
		}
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
        // convertView is cast to CheckedTextView, so the root of listrow_group must be that
        // widget, and parent must be an ExpandableListView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_group, null);
        }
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
        // With false the list's own child selection stays off; taps reach the click listener set
        // on each row instead.
        return false;
    }
}
