/*
 * A fragment that shows two tabbed, pull-to-refresh lists in a view pager: the user's collected
 * items and their own tip-off records. Each list is filled by paged requests sent through
 * AppUtils.sendRequest, with a MapKey built from requestKey and the fragment's handler as the
 * callback. The static helpers let listener and handler classes drive the fragment.
 * loadSelectedTab either re-renders cached data or asks for page 1, and deleteCollect records the
 * row position that handleDeleteResult later removes. onCreate must run before onCreateView,
 * because requestKey and handler are created there and the adapters and requests use them. With
 * the "ShowCollectOnly" argument, only the collect page is built and the title and tab bars are
 * hidden.
 */
package com.cydalia.exposure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.TipOffSheet;
import com.cydalia.datacenter.TipOffSheetAgent;
import com.cydalia.datacenter.TopicSheetAgent;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.HardWare;
import com.cydalia.util.HScrollTabBar;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;
import com.cydalia.util.WccViewPager;

import java.util.ArrayList;
import java.util.List;

public class ExposureMyFragment extends BaseFragment {
	private String tag = ExposureMyFragment.class.getSimpleName();
	Context context;
	String requestKey;
	Handler handler;

	/**
	 * These tab ids are passed as strings to TabSelectListener and compared with selectedTab;
	 * selectedTab's initial -1 matches neither, so the tab switches do nothing until a tab is
	 * chosen.
	 */
	private static final int TAB_TYPE_WATCH_LIST = 1;
	private static final int TAB_TYPE_EXPOSURE = 2;
	ImageLoader cacheData;
	WccTitleBar titleBar;
	HScrollTabBar tabBar;
	WccViewPager viewPager;
	private ViewGroup collectContainer;
	private ViewGroup exposureContainer;
	int selectedTab = -1;
	private PullRefreshListView collectList;
	PullRefreshListView exposureList;
	private ImageTextView collectEmptyView;
	private ImageTextView exposureEmptyView;
	/**
	 * The loaded flags decide whether loadSelectedTab only re-renders or sends a page-1 request.
	 */
	boolean collectLoaded = false;
	boolean exposureLoaded = false;
	BasicItemAdapter collectAdapter;
	BasicItemAdapter exposureAdapter;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Button emptyButton;
	TipOffSheetAgent exposureData;
	TopicSheetAgent collectData;
	private ExposurePagerAdapter pagerAdapter;
	/**
	 * Index into collectAdapter's item list, written just before a delete request and read when
	 * its reply arrives; it holds only the most recent position.
	 */
	int deletePosition = -1;
	private boolean collectOnly = false;
	int tabIndex;
	/**
	 * When set, onResume reapplies tabIndex to the tab bar.
	 */
	boolean fillTabsPending = false;

	// Sends the request that removes a collected item; the position is kept for the reply.
	static void deleteCollect(ExposureMyFragment fragment, String suid,
			int position) {
		RequestParams params = new RequestParams();
		// The "DeleteCollect" suffix keeps this reply apart from the page loads ("1" and "2")
		// under the same prefix; with requestKey "12345" the key is "12345DeleteCollect".
		params.put("MapKey", fragment.requestKey + "DeleteCollect");
		params.put("Callback", fragment.handler);
		params.put("DataType", Integer.valueOf(506));
		params.put("Suid", suid);
		params.put("Action", "2");
		// The position is stored before sending so it is already available when the reply is
		// handled.
		fragment.deletePosition = position;
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	/**
	 * Always returns true, so a caller can use the call as an expression.
	 */
	static boolean setExposureLoaded(ExposureMyFragment fragment) {
		fragment.exposureLoaded = true;
		return true;
	}

	static boolean setFillTabsPending(ExposureMyFragment fragment) {
		fragment.fillTabsPending = true;
		return true;
	}

	// Shows cached data of the selected tab, or requests its first page.
	static void loadSelectedTab(ExposureMyFragment fragment) {
		switch (fragment.selectedTab) {
		case TAB_TYPE_WATCH_LIST:
			// Cached data is redrawn from collectData without a request; otherwise the first page
			// is fetched.
			if (fragment.collectLoaded)
				fragment.refreshCollect();
			else
				fragment.loadCollectPage(1);
			// Page tracking depends on the user setting, while the click event below is always
			// recorded.
			if (UserSession.isTrackEnabled(fragment.context))
				WccApplication.trackPage("曝光栏-我的曝光栏/收藏",
						"myExposure/collect");
			StatisticsTracker.getInstance(fragment.context).onEvent(
					fragment.context, "click.collecttab", "Exposure", null);
			break;
		case TAB_TYPE_EXPOSURE:
			if (fragment.exposureLoaded)
				fragment.refreshExposure();
			else
				fragment.loadExposurePage(1);
			if (UserSession.isTrackEnabled(fragment.context))
				WccApplication.trackPage("曝光栏-我的曝光栏/爆料记录",
						"myExposure/list");
			StatisticsTracker.getInstance(fragment.context).onEvent(
					fragment.context, "click.exposuretab", "Exposure", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, collectOnly stays false and both tabs are built.
		if (args != null)
			collectOnly = args.getBoolean("ShowCollectOnly", false);
		context = getActivity();
		// The hash-code string is the prefix of every MapKey this fragment sends, so the replies
		// can be matched to this instance.
		requestKey = "" + hashCode();
		handler = new ExposureCallbackHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means there is no parent to inflate into, so no view is created.
		if (null == container) {
			return null;
		}

		View rootView = inflater.inflate(R.layout.exposure_my_main, container,
				false);
		if (null != rootView) {
			titleBar = (WccTitleBar) rootView
					.findViewById(R.id.titlebar);
			titleBar.setTitle("我的");
			titleBar.setCurActivity(getActivity());
			tabBar = (HScrollTabBar) rootView
					.findViewById(R.id.exposure_my_main_tabbar);
			viewPager = (WccViewPager) rootView
					.findViewById(R.id.exposure_my_main_viewpager);
			collectList = new PullRefreshListView(context, 30, true, true);
			exposureList = new PullRefreshListView(context, 30, true, true);
			List<View> list = new ArrayList<View>();
			pagerAdapter = new ExposurePagerAdapter(this);

			// Both pages inflate the same layout, and each keeps its own list container and
			// empty-state view.
			View collectPage = LayoutInflater.from(context).inflate(R.layout.exposure_list_container_layout, viewPager, false);
			collectContainer = (ViewGroup) collectPage.findViewById(R.id.exposure_list_container);
			collectContainer.addView(collectList);
			collectEmptyView = (ImageTextView) collectPage.findViewById(R.id.exposure_list_empty_tv);
			collectEmptyView.setOnClickListener(new CollectEmptyClickListener(this));
			// The larger empty layout with a button comes only from the collect page and is used
			// only by refreshCollect in collect-only mode.
			emptyLayout = (RelativeLayout) collectPage.findViewById(R.id.exposure_empty_layout);
			emptyText = (TextView) collectPage.findViewById(R.id.exposure_empty_text);
			emptyButton = (Button) collectPage.findViewById(R.id.exposure_empty_btn);
			View exposurePage = LayoutInflater.from(context).inflate(R.layout.exposure_list_container_layout, viewPager, false);
			exposureContainer = (ViewGroup) exposurePage.findViewById(R.id.exposure_list_container);
			exposureContainer.addView(exposureList);
			exposureEmptyView = (ImageTextView) exposurePage.findViewById(R.id.exposure_list_empty_tv);
			list.add(collectPage);
			// In collect-only mode the pager gets a single page, so the user cannot swipe to the
			// records list.
			if (!collectOnly)
				list.add(exposurePage);
			pagerAdapter.setViews(list);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new PageChangeListener(this));
			if (collectOnly) {
				titleBar.setVisibility(View.GONE);
				tabBar.setVisibility(View.GONE);
			} else {
				titleBar.setVisibility(View.VISIBLE);
				tabBar.setVisibility(View.VISIBLE);
			}
		}
		collectList.setOnItemClickListener(new CollectItemClickListener(this));
		collectList.setOnItemLongClickListener(new CollectItemLongClickListener(
				this));
		collectList.setOnRefreshListener(new CollectRefreshListener(this));

		exposureList
				.setOnItemClickListener(new ExposureItemClickListener(this));
		exposureList.setOnRefreshListener(new ExposureRefreshListener(this));
		// These flags are reset so a recreated view fetches fresh data instead of redrawing old
		// rows.
		collectLoaded = false;
		exposureLoaded = false;
		collectAdapter = new BasicItemAdapter(collectList, inflater, handler,
				cacheData, 162, false, context);
		collectList.setAdapter(collectAdapter);
		exposureAdapter = new BasicItemAdapter(exposureList, inflater, handler,
				cacheData, WccViewHolder.HolderType.TipoffHist, false, context);
		exposureList.setAdapter(exposureAdapter);
		AppUtils.getInstance(context);
		// Each tab takes half the screen width; for example, a 1080 px screen gives 540 px per
		// tab.
		tabBar.addTabView("收藏", HardWare.getScreenWidth(context) / 2,
				new TabSelectListener(this, tabBar, String
						.valueOf(TAB_TYPE_WATCH_LIST)));
		tabBar.addTabView("曝料记录", HardWare.getScreenWidth(context) / 2,
				new TabSelectListener(this, tabBar, String
						.valueOf(TAB_TYPE_EXPOSURE)));
		tabBar.setFillTabViewsDone(0, -1);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a tab selection that was recorded while the fragment was not resumed.
		if (fillTabsPending)
			tabBar.setFillTabViewsDone(tabIndex);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showContentView() {
		// Works on selectedTab only, so with -1 neither page changes.
		switch (selectedTab) {
		case TAB_TYPE_WATCH_LIST:
			collectContainer.setVisibility(View.VISIBLE);
			collectEmptyView.setVisibility(View.GONE);
			break;
		case TAB_TYPE_EXPOSURE:
			exposureContainer.setVisibility(View.VISIBLE);
			exposureEmptyView.setVisibility(View.GONE);
			break;
		}
	}

	private void showEmptyView() {
		switch (selectedTab) {
		case TAB_TYPE_WATCH_LIST:
			collectContainer.setVisibility(View.GONE);
			collectEmptyView.setVisibility(View.VISIBLE);
			break;
		case TAB_TYPE_EXPOSURE:
			exposureContainer.setVisibility(View.GONE);
			exposureEmptyView.setVisibility(View.VISIBLE);
			break;
		}
	}

	final void loadCollectPage(int pageNum) {
		RequestParams params = new RequestParams();
		// Suffix "2" marks collect-page replies and suffix "1" marks record-page replies.
		params.put("MapKey", requestKey + "2");
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(505));
		String pN = String.valueOf(pageNum);
		// The page number is sent as a string; page 1 is the first page.
		params.put("PageNum", pN);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	final void loadExposurePage(int pageNum) {
		RequestParams params = new RequestParams();
		params.put("MapKey", requestKey + "1");
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(220));
		String pN = String.valueOf(pageNum);
		params.put("PageNum", pN);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	final void refreshCollect() {
		// While collectData is null, the refresh does nothing.
		if (collectData != null) {
			TopicSheetInfo collectListData = (TopicSheetInfo) collectData
					.getCurData();
			boolean isLoading = collectData.isRunning();
			// Content is shown only for non-empty data that is not reloading; for example, five
			// cached rows with a request still running take the empty branch.
			if (collectListData != null && collectListData.getSize() > 0
					&& !isLoading) {
				showContentView();
				// The empty layout is hidden again because an earlier empty refresh may have shown
				// it.
				emptyLayout.setVisibility(View.GONE);
				collectList.setData(collectListData);
				collectList.onRefreshComplete();
			} else {
				// With no tab bar, the empty state uses the full layout with a button, so the list
				// and the small empty view are both hidden.
				if (collectOnly) {
					collectContainer.setVisibility(View.GONE);
					collectEmptyView.setVisibility(View.GONE);
					emptyText.setText("您还没有关注的新闻，快去看看吧！");
					emptyButton.setText("去曝光栏看看");
					emptyButton
							.setOnClickListener(new GoExposureClickListener(
									this));
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					collectEmptyView.setText("您还没有关注的新闻，快去看看吧！");
					showEmptyView();
				}
			}
		}
	}

	final void refreshExposure() {
		if (exposureData != null) {
			TipOffSheet elData = (TipOffSheet) exposureData.getCurData();
			boolean isLoading = exposureData.isRunning();
			// Same rule as the collect list: a running request or zero rows leads to the empty
			// view.
			if (elData != null && elData.getSize() > 0 && !isLoading) {
				showContentView();
				exposureList.setData(elData);
				exposureList.onRefreshComplete();
			} else {
				exposureEmptyView.setText("暂无曝料记录!");
				showEmptyView();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs 1000 ms later on the fragment's handler.
		if (3 == requestCode && Activity.RESULT_OK == resultCode) {
			handler.postDelayed(new DelayedReloadRunnable(this), 1000);
		}
	}

	// result[0] is the status code of the delete request, result[1] its message.
	static void handleDeleteResult(ExposureMyFragment fragment, String[] result) {
		// A null array or one with fewer than two entries is ignored.
		if (result != null && result.length >= 2) {
			String code = result[0];
			String message = result[1];
			if ("0".equals(code)) {
				AppUtils.showToast(fragment.context, message);
				List<Object> items = fragment.collectAdapter.getItems();
				// Removes the row at the stored index from the adapter's own list, then notifies
				// the adapter so the view redraws.
				items.remove(fragment.deletePosition);
				fragment.collectAdapter.notifyDataSetChanged();
				// When the last row is deleted, page 1 is requested again so the list or its empty
				// state is rebuilt.
				if (items.size() <= 0)
					fragment.loadCollectPage(1);
			} else if ("1".equals(code)) {
				// Code "1" shows the server's message, or a generic failure toast if the message
				// is empty.
				if (StringUtils.isNotEmpty(message))
					AppUtils.showToast(fragment.context, message);
				else
					AppUtils.showToast(fragment.context, "操作失败!");
			} else if ("100".equals(code)) {
				// Code "100" opens the login screen instead of showing a toast.
				MainActivity.openLogin(fragment.getActivity(), false, true, false);
			} else if ("254".equals(code)) {
				// Codes "254" and "255" show the same network-error toast; any other code produces
				// no feedback.
				AppUtils.showToast(fragment.context, "网络服务异常, 操作失败!");
			} else if ("255".equals(code)) {
				AppUtils.showToast(fragment.context, "网络服务异常, 操作失败!");
			}
		}
	}
}
