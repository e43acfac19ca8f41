/*
 * Supplies rows for a drawer list from three parallel arrays, where position i takes its title,
 * subtitle and icon resource from index i of each. The list size comes from titles alone, and each
 * row is built fresh from the drawer_list_item layout.
 */
package com.talrenix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenix.danaboxhd.R;

public final class DrawerListAdapter extends BaseAdapter {
	 
    Context context;
    String[] titles;
    String[] subtitles;
    int[] icons;
    LayoutInflater inflater;
 
    /**
     * subtitles and drawables must hold at least as many entries as titles, or getView throws for
     * the later positions.
     */
    public DrawerListAdapter(Context context, String[] titles, String[] subtitles, int[] drawables) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        this.icons = drawables;
    }
 
    @Override
    public final int getCount() {
        return titles.length;
    }
 
    @Override
    public final Object getItem(int position) {
        return titles[position];
    }
 
    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so ids run from 0 to titles.length - 1.
        return position;
    }
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        TextView dv;
        ImageView iv;
 
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);
 
        tv = (TextView) itemView.findViewById(R.id.title);
        dv = (TextView) itemView.findViewById(R.id.subtitle);
        iv = (ImageView) itemView.findViewById(R.id.icon);
 
        tv.setText(titles[position]);
        dv.setText(subtitles[position]);
        iv.setImageResource(icons[position]);
 
        return itemView;
    }
}
