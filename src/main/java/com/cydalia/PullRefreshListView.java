package com.cydalia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.AdvViewPager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;

import java.util.List;

/**
 * The old generation's paged list: a header row (position 0) that offers a refresh, an optional
 * banner, and a footer that asks for the next page when the list is scrolled to its end, until the
 * data set (setData) says there is no more.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks of its screen; each has a default so a screen implements what it uses. */
	public interface OnRefreshListener {
		default void onRefresh() {}
		default void onMore() {}
		default void onMore(int nextPageNum) { onMore(); }
		default void onGetPageData() {}
		default void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	}

	/** Fills the list's position tip (two lines at its top right) for the first visible row. */
	public interface OnPositionChangedListener {
		void onPositionChanged(PullRefreshListView view, int firstVisibleItem, TextView tv_main, TextView tv_sub);
	}

	/** Footer modes: 0 hidden, 1 loading, 2 "more" on reaching the end, 3 nothing more. */
	private int footMode = 2;
	private int pageSize;
	private int pageNum = 1;
	private int dataSize;
	private boolean needGetNew, needGetMore, loading, noMoreData;
	private TextView header;
	private ImageTextView footer;
	private WccBannerBar bannerBar;
	private AdvViewPager viewPager;
	private OnRefreshListener refreshListener;
	private OnPositionChangedListener positionListener;
	private LinearLayout positionTip;

	public PullRefreshListView(Context context, int pageSize, boolean needGetNew, boolean needGetMore) {
		this(context, pageSize, needGetNew, needGetMore, false);
	}

	/** A list that asks for no further page. */
	public PullRefreshListView(Context context, boolean needGetNew, int pageSize) {
		this(context, pageSize, needGetNew, false, false);
	}

	public PullRefreshListView(Context context, int pageSize, boolean needGetNew, boolean needGetMore, boolean banner) {
		super(context);
		init(context, pageSize, needGetNew, needGetMore, banner);
	}

	/** The list of a layout: pages of 20, refreshed and extended on demand. */
	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 20, true, true, false);
	}

	private void init(Context context, int pageSize, boolean needGetNew, boolean needGetMore, boolean banner) {
		this.pageSize = pageSize;
		this.needGetNew = needGetNew;
		this.needGetMore = needGetMore;
		header = new TextView(context);
		header.setText("下拉刷新");
		int pad = HardWare.dip2px(context, 10);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(GONE);
		// one header row (position 0): the refresh tip over the banner, which shows when asked
		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.VERTICAL);
		top.addView(header);
		bannerBar = new WccBannerBar(context, true);
		bannerBar.setVisibility(banner ? VISIBLE : GONE);
		top.addView(bannerBar);
		addHeaderView(top, null, false);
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

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		positionListener = listener;
		if (positionTip != null) return;
		positionTip = new LinearLayout(getContext());
		positionTip.setOrientation(LinearLayout.VERTICAL);
		positionTip.setBackgroundColor(0x99000000);
		for (int i = 0; i < 2; i++) {
			TextView line = new TextView(getContext());
			line.setTextColor(0xffffffff);
			positionTip.addView(line);
		}
		getOverlay().add(positionTip);
	}

	/** The screen that hosts the list; the list needs nothing of it. */
	public void setBaseFragmentActivity(Context activity) {
	}

	public WccBannerBar getBannerbar() {
		return bannerBar;
	}

	/** The pager of advertisements in the header row, made when first asked for. */
	public AdvViewPager getMyViewPager() {
		if (viewPager == null) {
			viewPager = new AdvViewPager(getContext(), null);
			((LinearLayout) bannerBar.getParent()).addView(viewPager);
		}
		return viewPager;
	}

	public void setBannerbarVisible(boolean visible) {
		if (bannerBar != null) bannerBar.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setFootMode(int mode) {
		footMode = mode;
		footer.setVisibility(mode == 0 ? GONE : VISIBLE);
		footer.setText(mode == 1 ? "正在加载..." : mode == 3 ? "已全部加载" : "点击加载更多");
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setDataSize(int size) {
		dataSize = size;
	}

	public void setNeedGetNew(boolean need) {
		needGetNew = need;
	}

	public void setNeedGetMore(boolean need) {
		needGetMore = need;
	}

	public void setNoMoreData(boolean noMore) {
		noMoreData = noMore;
		updateFooter();
	}

	public void setLoadMore(boolean more) {
		setNoMoreData(!more);
	}

	/**
	 * Shows the items of a data set that holds all pages loaded so far, in the list's
	 * WccListAdapter, and takes its paging: its page, and whether another can be asked for.
	 */
	public void setData(ListPageAble<?> data) {
		if (data == null) return;
		pageNum = data.getCurRemotePage();
		dataSize = data.getSize();
		noMoreData = data.isNoMoreDatas();
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (adapter instanceof WccListAdapter) {
			((WccListAdapter) adapter).setData(data.getDatas());
			((WccListAdapter) adapter).notifyDataSetChanged();
		}
	}

	public void setDataList(ListPageAble<?> data) {
		setData(data);
	}

	/** As setData, with the page size; whether there was data to show. */
	public boolean addData(ListPageAble<?> data, int pageNum, int pageSize) {
		this.pageSize = pageSize;
		setData(data);
		return data != null;
	}

	/** The header shows a refresh, and the screen is asked for new data (the screens call it after a page kept on the device). */
	public void changeHeaderViewToRefresh() {
		header.setText("正在刷新...");
		header.setVisibility(VISIBLE);
		loading = true;
		if (refreshListener != null) refreshListener.onRefresh();
	}

	/** Asks the screen for new data, as a pull on the header does. */
	public void refresh() {
		if (!needGetNew || refreshListener == null) return;
		changeHeaderViewToRefresh();
	}

	private void getMore() {
		if (loading || noMoreData || !needGetMore || refreshListener == null) return;
		loading = true;
		setFootMode(1);
		refreshListener.onMore(pageNum + 1);
		refreshListener.onGetPageData();
	}

	private void updateFooter() {
		if (!needGetMore || dataSize == 0 && getAdapter() != null && getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount()) setFootMode(0);
		else setFootMode(noMoreData || dataSize < pageSize && dataSize > 0 && pageNum <= 1 ? 3 : 2);
	}

	public void onComplete() {
		onComplete(true);
	}

	public void onComplete(boolean success) {
		onComplete(success, noMoreData);
	}

	/** A load has ended: header hidden, footer set from whether more can be had. */
	public void onComplete(boolean success, boolean noMore) {
		loading = false;
		noMoreData = noMore;
		header.setVisibility(GONE);
		header.setText("下拉刷新");
		updateFooter();
	}

	public void onRefreshComplete() {
		onComplete(true);
	}

	public void onLoadComplete(boolean noMore) {
		onComplete(true, noMore);
	}

	public void setLoadComplete(boolean noMore) {
		onComplete(true, noMore);
	}

	public void setLoadFinished(boolean noMore) {
		onComplete(true, noMore);
	}

	public void finishRefresh() {
		onComplete(true);
	}

	public void finishLoading(boolean success) {
		onComplete(success);
	}

	/** The list's page is left: nothing is loading any more. */
	public void onUnSelected() {
		loading = false;
	}

	public void hideScrollBarPanel() {
		setVerticalScrollBarEnabled(false);
	}

	public void scrollToPosition(int position) {
		setSelection(position);
	}

	/** Lets the images of the items out of view go (first and count of the visible items). */
	public static void syncFree(int first, int visible, int total, List<Object> items) {
		if (items == null) return;
		for (int i = 0; i < items.size(); i++) {
			if ((i < first - 1 || i >= first + visible) && items.get(i) instanceof ImageAble) ((ImageAble) items.get(i)).Release();
		}
	}

	public void asyncFree(final int first, final int visible, final int total, final List<Object> items) {
		post(new Runnable() {
			public void run() {
				syncFree(first, visible, total, items);
			}
		});
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (positionListener != null) {
			positionListener.onPositionChanged(this, first, (TextView) positionTip.getChildAt(0), (TextView) positionTip.getChildAt(1));
			positionTip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			positionTip.layout(getWidth() - positionTip.getMeasuredWidth(), 0, getWidth(), positionTip.getMeasuredHeight());
		}
		if (refreshListener != null) refreshListener.onScroll(first, visible, total);
		if (total > 2 && first + visible >= total && footMode == 2) getMore();
	}
}
