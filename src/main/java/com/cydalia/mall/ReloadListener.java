package com.cydalia.mall;

import android.view.View;

import com.cydalia.PullRefreshExpandableListView;
import com.cydalia.PullRefreshListView;
import com.cydalia.PullToRefreshView;

import java.util.function.IntConsumer;

/**
 * Loads a screen's data again: pulled down or its retry button tapped; pulled up at the end of a
 * list, its next page (when the screen pages).
 */
class ReloadListener implements PullToRefreshView.OnRefreshListener, PullRefreshListView.OnRefreshListener,
		PullRefreshExpandableListView.OnRefreshListener, View.OnClickListener {
	private final Runnable load;
	private final IntConsumer more;

	ReloadListener(Runnable load) {
		this(load, null);
	}

	ReloadListener(Runnable load, IntConsumer more) {
		this.load = load;
		this.more = more;
	}

	@Override
	public void onMore(int nextPageNum) {
		if (more != null) more.accept(nextPageNum);
	}

	@Override
	public void onRefresh() {
		load.run();
	}

	@Override
	public void onGetPageData() {
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		load.run();
	}
}
