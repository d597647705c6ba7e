/*
 * Shows a brand's or category's goods in a paged, pull-to-refresh grid with sort tabs, a filter
 * panel and a cart button. onCreate reads brand, category and source from the intent and builds
 * the tabs. It then sends an initial request with data type 437 through the shared resultHandler.
 * Each tab change or page load goes through loadPage, which turns the current tab into a Sort
 * value and sends a 445 request. handleGoodsList puts the results into the refresh view. Cart
 * adds, from the spec chooser result or via callAddToCart, send 443 requests, and their replies
 * update the cart badge.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

public class MallGoodsSortActivity extends WccActivity {

	private String logTag = "MallGoodsSortActivity";
	Context context = this;
	private Activity activity = this;

	/**
	 * Hash code of this activity; each request appends "@" and its data type, so the 437, 443 and
	 * 445 requests get distinct keys while sharing resultHandler.
	 */
	String mapKey = "";
	com.cydalia.datacenter.ImageLoader dataSource;
	Handler resultHandler;

	// ! From outside
	private String brandName = "";
	String brandId = "";

	String categoryName = "";
	String categoryId = "";

	String fromSource = "";

	private WccTitleBar titleBar;
	PullToRefreshView refreshView;
	private GridView goodsGrid;

	WccTabBar tabBar;

	/**
	 * Tab keys that loadPage maps to Sort values and trackTabPage maps to page names; currentTab
	 * holds one of them.
	 */
	private final String tabCompositeKey = "tabComposite";
	private final String tabNewKey = "tabNew";
	private final String tabSoldCountKey = "tabSoldCount";
	private final String tabPriceKey = "tabPrice";

	
	ViewGroup filterPanel;
	WccShoppingCartView cartView;
	
	
	BasicItemAdapter adapter;
	String currentTab = "";
	private int sortType;
	/**
	 * Page last requested; loadPage sets it and handleGoodsList reports it in the tracking event.
	 */
	int pageNum;

	/**
	 * True from onCreate until the first onResume, so the first display is not tracked as a tab
	 * page view.
	 */
	private boolean skipNextLoad;

	/**
	 * Sort is "1" for composite, "5" for new and "2" for sold count. On the price tab the icon
	 * tags decide between "3" (up icon selected) and "4" (down icon selected). On page 1 the order
	 * flips: from "sel/nor" the call sends 4 and sets down selected, and from "nor/sel" or
	 * "nor/nor" it sends 3 and sets up selected. Pages above 1 repeat the current order. If
	 * neither tag is "sel" and they are not both "nor", the request is sent with no Sort.
	 */
	static void loadPage(MallGoodsSortActivity activity, int page) {
		activity.pageNum = page;
		RequestParams rp = new RequestParams();
		rp.put("MapKey", activity.mapKey + "@445");
		rp.put("Callback", activity.resultHandler);
		rp.put("DataType", Integer.valueOf(445));
		rp.put("From", activity.fromSource);
		// The category id is sent only when the screen was opened with From "2".
		if ("2".equals(activity.fromSource)) {
			rp.put("Cid", activity.categoryId);
		}
		rp.put("Stid", activity.brandId);
		rp.put("PageNum", String.valueOf(page));
		if (activity.tabCompositeKey.equals(activity.currentTab)) {
			rp.put("Sort", "1");
		} else if (activity.tabNewKey.equals(activity.currentTab)) {
			rp.put("Sort", "5");
		} else if (activity.tabSoldCountKey.equals(activity.currentTab)) {
			rp.put("Sort", "2");
		} else if (activity.tabPriceKey.equals(activity.currentTab)) {
			// the first page toggles the price order, later pages keep it
			View curTabView = activity.tabBar.getCurTabView();
			WccImageView priceUpIcon = (WccImageView) curTabView.findViewById(R.id.price_up_icon);
			WccImageView priceDownIcon = (WccImageView) curTabView.findViewById(R.id.price_down_icon);
			if (!"nor".equals(priceUpIcon.getTag()) || !"nor".equals(priceDownIcon.getTag())) {
				if ("sel".equals(priceUpIcon.getTag())) {
					if (page <= 1) {
						rp.put("Sort", "4");
						priceUpIcon.setImageResource(R.drawable.sort_price_up_nor);
						priceDownIcon.setImageResource(R.drawable.sort_price_down_sel);
						priceUpIcon.setTag("nor");
						priceDownIcon.setTag("sel");
						AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
						return;
					}
				} else {
					if (!"sel".equals(priceDownIcon.getTag())) {
						AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
						return;
					}
					if (page > 1) {
						rp.put("Sort", "4");
						priceUpIcon.setImageResource(R.drawable.sort_price_up_nor);
						priceDownIcon.setImageResource(R.drawable.sort_price_down_sel);
						priceUpIcon.setTag("nor");
						priceDownIcon.setTag("sel");
						AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
						return;
					}
				}
			}
			rp.put("Sort", "3");
			priceUpIcon.setImageResource(R.drawable.sort_price_up_sel);
			priceDownIcon.setImageResource(R.drawable.sort_price_down_nor);
			priceUpIcon.setTag("sel");
			priceDownIcon.setTag("nor");
		}
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
	}

	static void callAddToCart(MallGoodsSortActivity activity, String id, String count) {
		activity.addToCart(id, count);
	}

	/**
	 * Only code 100 clears the login; in every case with at least two results the message is
	 * passed on as message 16711706 through AppUtils.
	 */
	static void handleCartNotify(MallGoodsSortActivity activity, String[] results) {
		if (results != null && results.length >= 2) {
			String code = results[0];
			String message = results[1];
			if (!"0".equals(code) && "100".equals(code)) {
				UserSession.clearLogin(activity.context);
			}
			AppUtils.getInstance(activity.context).sendMessage(16711706, message);
		}
	}

	/**
	 * Needs code, message and cart count. Code 0 shows the count on the cart badge if it is
	 * non-empty, and code 100 clears the login. The message is toasted for any code.
	 */
	static void handleAddToCartResult(MallGoodsSortActivity activity, String[] results) {
		if (results != null && results.length >= 3) {
			String code = results[0];
			String message = results[1];
			String cartCount = results[2];
			if ("0".equals(code)) {
				if (StringUtils.isNotEmpty(cartCount)) {
					activity.cartView.setNumber(cartCount);
				}
			} else if ("100".equals(code)) {
				UserSession.clearLogin(activity.context);
			}
			AppUtils.showToast(activity.context, message);
		}
	}

	// ---------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		skipNextLoad = true;
		setContentView(R.layout.mall_goods_sort);

		dataSource = new com.cydalia.datacenter.ImageLoader();
		mapKey = "" + hashCode();
		
		resultHandler = new SortResultHandler(this);
		// The handler is registered under this activity's hashCode, the same value that forms
		// mapKey.
		AppUtils.getInstance(context).registerHandler(resultHandler, hashCode());
		adapter = new BasicItemAdapter(LayoutInflater.from(context), resultHandler, dataSource, 115, true, context);
		
		
		final Intent intent = getIntent();
		fromSource = intent.getStringExtra("From");

		// Defaults to 9 when absent; only 10 changes the start tab, to the new-goods tab.
		sortType = intent.getIntExtra("CurSortType", 9);

		brandId = intent.getStringExtra("BrandId");
		brandName = intent.getStringExtra("BrandName");
		categoryName = intent.getStringExtra("CategoryName");
		categoryId = intent.getStringExtra("CategoryId");

		// init view
		titleBar = (WccTitleBar) findViewById(R.id.MyTitleBar);
		tabBar = (WccTabBar) findViewById(R.id.TabBar);
		filterPanel = (ViewGroup) findViewById(R.id.FilterPanel);

		tabBar.addTab("综合", -1, tabCompositeKey, new SortTabListener(this, tabBar,  tabCompositeKey));

		// The new-goods tab exists only when the screen was opened with From "1".
		if ("1".equals(fromSource))
			tabBar.addTab("新品", -1, tabNewKey, new SortTabListener(this, tabBar, tabNewKey));

		tabBar.addTab("销量", -1, tabSoldCountKey, new SortTabListener(this, tabBar, tabSoldCountKey));
		tabBar.addSortTab("价格", tabPriceKey, new SortTabListener(this, tabBar,  tabPriceKey), true);

		String curTabKey = tabCompositeKey;
		if (10 == sortType)
			curTabKey = tabNewKey;
		tabBar.setFillTabDone(curTabKey);


		refreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		goodsGrid = (GridView)findViewById(R.id.GoodsGrid);

		refreshView.setAdapter(adapter);
		refreshView.setFootMode(2);
		refreshView.setNoMoreData(false);
		goodsGrid.setSelector(R.color.mall_transparent);


		int pad = AppUtils.dipToPx(context, 7.0f);
		goodsGrid.setPadding(pad, 0, pad, 0);
		goodsGrid.setHorizontalSpacing(AppUtils.dipToPx(context, 6.0f));


		
		cartView = (WccShoppingCartView) findViewById(R.id.cartView);
		cartView.setImageResource(R.drawable.shopcart);
		cartView.setImageBackground(R.drawable.common_button_up);
		
		int cartPad = AppUtils.dipToPx(context, 3.0f);

		
		cartView.setMargins(cartPad, cartPad);

		
		filterPanel.setVisibility(View.GONE);
		
		titleBar.setCurActivity(activity);

		if (StringUtils.isNotEmpty(brandName)) {
			titleBar.setTitle(DataConverter.TrimLongerString(brandName, 24));
		} else if (StringUtils.isNotEmpty(categoryName)) {
			titleBar.setTitle(DataConverter.TrimLongerString(categoryName, 24));
		}

		ImageTextView filterBtn = (ImageTextView)findViewById(R.id.FilterView);
		filterBtn.setOnClickListener(new SortFilterListener(this));
		
		goodsGrid.setOnItemClickListener(new GoodsItemClickListener());
		// A pull refresh reloads page 1, and loading more asks for the page the listener passes.
		refreshView.setOnRefreshListener(new ReloadListener(() -> loadPage(this, 1), page -> loadPage(this, page)));
		
		cartView.setListener(new MallTabOpenListener(this, 4));
		
		// The waiting view is shown before the initial 437 request, whose reply arrives on
		// resultHandler.
		showWaitingView(context);
		RequestParams rp = new RequestParams();
		rp.put("MapKey", mapKey + "@437");
		rp.put("Callback", resultHandler);
		rp.put("DataType", Integer.valueOf(437));
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);




	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tab views are tracked only when this activity is not embedded as a child and this is not
		// the first resume.
		if (!isChild() && !skipNextLoad)  // ignore first screen track
			trackTabPage();


		skipNextLoad = false;
	}

	// ---------------------------
	public final Handler getHandler() {
		return resultHandler;
	}

	private void addToCart(String id, String count) {
		RequestParams rp = new RequestParams();
		rp.put("MapKey", mapKey + "@443");
		rp.put("Callback", resultHandler);
		rp.put("DataType", Integer.valueOf(443));

		rp.put("Id", id);
		rp.put("Count", count);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
	}


	/**
	 * Each tab has its own tracked page name, with the brand id added as sid; an unknown or empty
	 * tab tracks nothing.
	 */
	final void trackTabPage() {
		if (tabCompositeKey.equals(currentTab))
			WccApplication.trackPageView("电商-品牌店铺/全部商品", "brandStore/all?sid=" + brandId);
		else if (tabNewKey.equals(currentTab))
			WccApplication.trackPageView("电商-品牌店铺/新品", "brandStore/new?sid=" + brandId);
		else if (tabSoldCountKey.equals(currentTab))
			WccApplication.trackPageView("电商-品牌店铺/销量", "brandStore/sales?sid=" + brandId);
		else if (tabPriceKey.equals(currentTab))
			WccApplication.trackPageView("电商-品牌店铺/价格", "brandStore/price?sid=" + brandId);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The spec chooser returns the chosen productId and count, which go straight into an
		// add-to-cart request.
		if (MallChooseSpecActivity.requestCode == requestCode && RESULT_OK == resultCode) {
			if (null != data) {
				final String id = data.getStringExtra("productId");
				final String count = data.getStringExtra("count");
				addToCart(id, count);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A non-empty page hides the fail view, shows the filter panel, hands the list to the refresh
	 * view, finishes loading with isLast and records a tracking event. A null or empty list hides
	 * the filter panel and shows the fail view with true when the list is null or marked as having
	 * no more data. A null response passes false.
	 */
	static void handleGoodsList(MallGoodsSortActivity activity, DataResponse result) {
		if (result != null) {
			ListPageAble<?> list = (ListPageAble<?>) result.getData();
			boolean isLast = list == null || list.isNoMoreDatas();
			if (list != null && list.getSize() > 0) {
				activity.hideFailView();
				activity.filterPanel.setVisibility(View.VISIBLE);
				activity.refreshView.setData(list);
				activity.refreshView.onComplete(isLast);
				WccApplication.trackEvent("store_category?sid=" + activity.brandId, "select", "" + activity.pageNum,
						"" + activity.categoryName, "" + list.getSize());
			} else {
				activity.filterPanel.setVisibility(View.GONE);
				activity.showFailViewNoToast(list == null || isLast);
			}
		} else {
			activity.showFailViewNoToast(false);
		}
	}

}
