package com.cydalia;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.WccExpandableListAdapter;

/**
 * The expandable form of PullRefreshListView: a header row that shows a refresh in progress, and a
 * footer that asks for the next page when the list is scrolled to its end, until the data set says
 * there is no more.
 */
public class PullRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onMore(int nextPageNum);

		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onGetPageData();
	}

	/** Footer modes: 0 hidden, 1 loading, 2 "more" on reaching the end, 3 nothing more. */
	private int footMode;
	private int pageSize;
	private int pageNum = 1;
	private int dataSize;
	private boolean needGetMore, loading, noMoreData;
	private final TextView header;
	private final ImageTextView footer;
	private OnRefreshListener refreshListener;

	/** needGetNew is taken for the form of PullRefreshListView; this list is refreshed by its screen. */
	public PullRefreshExpandableListView(Context context, int pageSize, boolean needGetNew, boolean needGetMore) {
		super(context);
		this.pageSize = pageSize;
		this.needGetMore = needGetMore;
		header = new TextView(context);
		header.setText("下拉刷新");
		int pad = HardWare.dip2px(context, 10);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(GONE);
		addHeaderView(header, null, false);
		footer = new ImageTextView(context, true);
		footer.applyDefaultStyle();
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		setFootMode(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFootMode(int mode) {
		footMode = mode;
		footer.setVisibility(mode == 0 ? GONE : VISIBLE);
		footer.setText(mode == 1 ? "正在加载..." : mode == 3 ? "已全部加载" : "点击加载更多");
	}

	/** Takes the data shown into its adapter, with its paging: its page, and whether another can be asked for. */
	public void setData(ListPageAble<?> data) {
		if (data == null) return;
		pageNum = data.getCurRemotePage();
		dataSize = data.getSize();
		noMoreData = data.isNoMoreDatas();
		if (getExpandableListAdapter() instanceof WccExpandableListAdapter) {
			((WccExpandableListAdapter) getExpandableListAdapter()).setData(data.getDatas());
			((WccExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
		}
	}

	/** Shows the header in its refresh state. */
	public void changeHeaderViewToRefresh() {
		header.setText("正在刷新...");
		header.setVisibility(VISIBLE);
		loading = true;
	}

	private void getMore() {
		if (loading || noMoreData || !needGetMore || refreshListener == null) return;
		loading = true;
		setFootMode(1);
		refreshListener.onMore(pageNum + 1);
		refreshListener.onGetPageData();
	}

	/** A load has ended (with an error or not): header hidden, footer set from whether more can be had. */
	public void onComplete(boolean hasError) {
		loading = false;
		header.setVisibility(GONE);
		header.setText("下拉刷新");
		if (!needGetMore || dataSize == 0) setFootMode(0);
		else setFootMode(noMoreData || dataSize < pageSize && pageNum <= 1 ? 3 : 2);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (refreshListener != null) refreshListener.onScroll(first, visible, total);
		if (total > 2 && first + visible >= total && footMode == 2) getMore();
	}
}
