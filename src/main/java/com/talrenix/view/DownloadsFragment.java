/*
 * Shows the downloads recorded in LocalDatabase as a grid and rebuilds the list each time the
 * fragment resumes. A tap hands the item's local file, as a file Uri, to MyPlayerPro. A long tap
 * asks for confirmation, then removes the database row and the file and calls showDownloads, the
 * one place that fills the adapter and sets the empty text.
 */
package com.talrenix.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talrenix.c.LocalDatabase;
import com.talrenix.danaboxhd.R;
import com.talrenix.lib.MyPlayerPro;
import com.talrenix.model.DownloadItem;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;

/**
 * The downloaded videos: a tap plays one from its file, a long tap offers to remove it.
 */
public final class DownloadsFragment extends SherlockFragment {
	private ArrayAdapter<DownloadItem> adapter;
	private View emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_movies, container, false);
		emptyText = v.findViewById(R.id.txtIsEmpty);
		GridView gridView = (GridView) v.findViewById(R.id.grid_category);
		// A plain ArrayAdapter, so each cell's grid_text shows DownloadItem.toString(); it starts
		// empty and only showDownloads fills it.
		adapter = new ArrayAdapter<DownloadItem>(getActivity(), R.layout.grid_item, R.id.grid_text);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(ScreenUtils.getNumColumns(getResources().getConfiguration(), getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadItem item = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), MyPlayerPro.class);
				// The path comes from localLink through ScreenUtils.getLocalFile, the same call
				// the remove step uses, so playback and removal point at one file.
				intent.putExtra("VIDEO", Uri.fromFile(ScreenUtils.getLocalFile(item.localLink)).toString());
				intent.putExtra("ID", item.id);
				intent.putExtra("NAME", item.nameEsp);
				startActivity(intent);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DownloadItem item = adapter.getItem(position);
				new AlertDialog.Builder(getActivity()).setTitle("Remove " + item.nameEsp + "?")
						.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Row first, then file, then a reload from the database, so the
								// grid no longer lists the item once the dialog closes.
								new LocalDatabase(getActivity()).removeDownload(item.id);
								ScreenUtils.getLocalFile(item.localLink).delete();
								showDownloads();
							}
						}).setNegativeButton("Cancel", null).show();
				// Returning true consumes the long tap, so the tap listener does not also start
				// the player.
				return true;
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up downloads added or removed while another screen was
		// in front.
		showDownloads();
	}

	/** Lists the downloads again; those whose file is gone drop out. */
	private void showDownloads() {
		LocalDatabase database = new LocalDatabase(getActivity());
		adapter.clear();
		// Types "1" and "2" go into one list in that order; a null result for a type adds nothing.
		for (String type : new String[] { "1", "2" }) {
			ArrayList<DownloadItem> downloads = database.loadDownloads(type);
			if (downloads != null)
				adapter.addAll(downloads);
		}
		emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
