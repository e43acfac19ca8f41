/*
 * Keeps paging state across onScroll calls: a request counts as pending until the item count
 * grows, and a shrinking count means the grid was emptied and paging restarts.
 */
package com.talrenix.view;

import android.widget.AbsListView;

/**
 * Asks for the next page when the grid is scrolled near its end. Pages count from 1; when the
 * grid is emptied the count starts again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	private static final int THRESHOLD = 4;
	private int page = 1;
	private int previousTotal = 0;
	private boolean loading = true;

	/** page is the one to load next. */
	public abstract void onLoadMore(int page);

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if (totalCount < previousTotal) {
			page = 1;
			previousTotal = totalCount;
			loading = true;
		}
		if (loading && totalCount > previousTotal) {
			loading = false;
			previousTotal = totalCount;
		}
		// Example: with 20 items and 6 visible from position 10, 10 + 6 + 4 reaches 20, so page 2
		// is asked for; page 1 is never requested here.
		if (!loading && firstVisible + visibleCount + THRESHOLD >= totalCount) {
			loading = true;
			page++;
			onLoadMore(page);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
