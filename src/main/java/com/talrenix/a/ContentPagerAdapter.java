/*
 * Supplies a two-page fragment pager in which position 0 builds a FirstPageFragment and position 1
 * a VideoListFragment, each created new when the FragmentPagerAdapter asks for it.
 */
package com.talrenix.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrenix.view.FirstPageFragment;
import com.talrenix.view.VideoListFragment;

public final class ContentPagerAdapter extends FragmentPagerAdapter {
	public ContentPagerAdapter(FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
	}

	@Override
	public Fragment getItem(int position)
	{
		SherlockFragment fragment = null;
		// Any position other than 0 or 1 falls through and returns null; getCount keeps the pager
		// from asking for those.
		switch(position)
		{
		case 0 :
			fragment = new FirstPageFragment();
			break;
		case 1 :
			fragment = new VideoListFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		return 2;
	}
}
