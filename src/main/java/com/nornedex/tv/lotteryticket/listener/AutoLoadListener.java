/*
 * Attach it to a list with setOnScrollListener. Only scroll-state changes are used, and onScroll
 * is left empty.
 */
package com.nornedex.tv.lotteryticket.listener;

import android.widget.AbsListView;

/**
 * Scroll listener for paged lists: once scrolling stops with the last item on screen, the
 * callback loads the next page.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer views, so a footer being the last visible row also
		// counts. With an empty list both sides are -1, so an idle state fires the callback even
		// with nothing loaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Runs again on every later stop at the bottom; nothing here counts or blocks repeated
			// calls, so the callback itself must ignore a load already running.
			mCallback.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
