/*
 * Inflates the Info page, titles it with the host FrmDetailContent's item name and keeps its
 * detail, error and progress views in static fields. Other code updates the page through the
 * static setters, which do nothing until onCreateView has run at least once.
 */
package com.talrenix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrenix.danaboxhd.R;

/**
 * The Info page: the item's name and the details that VideoListFragment hands on. Its views are
 * static, as VideoListFragment's, so the video page can reach them.
 */
public final class FirstPageFragment extends SherlockFragment {
	static TextView detailsText;
	static TextView errorText;
	static ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_info, container, false);
		((TextView) root.findViewById(R.id.info_title)).setText(((FrmDetailContent) getActivity()).getItem().getName());
		detailsText = (TextView) root.findViewById(R.id.info_details);
		errorText = (TextView) root.findViewById(R.id.info_error);
		progressBar = (ProgressBar) root.findViewById(R.id.info_progress);
		return root;
	}

	public static void setDetails(String details) {
		if (detailsText != null)
			detailsText.setText(details);
	}

	/**
	 * visible drives the progress bar and error the error text, each on its own; errorText is
	 * assigned together with progressBar, so the one null check covers both.
	 */
	public static void setLoadingState(boolean visible, boolean error) {
		if (progressBar == null)
			return;
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		errorText.setVisibility(error ? View.VISIBLE : View.GONE);
	}
}
