/*
 * Shows goods either by keyword search (source type 103, sending KeyWords) or by category listing
 * (source type 102, sending CateId), in a pull-to-refresh grid with sort tabs, a category filter
 * entry and a cart button. The source type and keywords come from the launching intent. onCreate
 * wires the views and listeners, then loadPage(0) sends a request through AppUtils.sendRequest
 * whose answer comes back to callbackHandler; the static showSearchResult and showCategoryItems
 * then fill the grid or show the empty state. Every request carries a MapKey that starts with
 * requestKey, the activity's hash code, which is also the id the handler is registered under. The
 * sort tab, selectedCategory and filterMode are shared state read by each loadPage, so they must
 * be set before it is called.
 */
package com.cydalia.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.brand.PearlSheet;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryGoodsData;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTabBar;

public class MallSearchResultActivity extends BaseActivity
{
    private String TAG = "MallSearchResultActivity";

	Context context = this;
	Activity activity = this;
	Handler callbackHandler;
	/**
	 * Set in onCreate to the activity hash code; each MapKey is requestKey plus "@" plus a suffix,
	 * e.g. "12345@432".
	 */
	String requestKey = "";
	
	// 请求的关键字相关属性
	String keyWords = "";
	/**
	 * Read from the "FromType" extra; 102 and 103 are the only values that choose an adapter, a
	 * page request and a tracked page name.
	 */
	int sourceType;
	private String classId = "";	// 分类搜索时的分类ID
	CategoryNode selectedCategory = null;	// 分类搜索时的分类节点，限制分类筛选中的选中的分类
	CategoryNode categoryTree = null;	// 分类搜索时的分类树
	// 搜索结果显示相关属性
	ImageLoader dataStore;
	BasicItemAdapter adapter;
	/**
	 * Created on the first loadPage and passed with every keyword request as ResultCache, then
	 * cleared in onDestroy.
	 */
	private RequestParams resultCache;
	// 排序相关属性
	private final String sortKeyComposite = "tabComposite";
	private final String sortKeySoldCount = "tabSoldCount";
	private final String sortKeyPrice = "tabPrice";
	/**
	 * Key of the active sort tab; loadPage turns it into SortType, starting with the composite
	 * tab.
	 */
	String sortTab = sortKeyComposite;

	/**
	 * Zero-based index of the page last requested; showSearchResult checks it to take pageSize
	 * from the first page only.
	 */
	int pageIndex = 0;
	/**
	 * Overwritten with the first page's item count and used to work out page counts for tracking
	 * events.
	 */
	int pageSize = 20;
	/**
	 * True when the category screen returned isFilter; then keyword requests send Action "0" and
	 * tracking records the filter label.
	 */
	boolean filterMode = false;

	// view
	private Button searchButton;
	private LinearLayout headerLayout;
	private TextView keywordsText;
	View categoryView;
	private View headerCloseView;
	private WccTabBar tabBar;
	ViewGroup resultContainer;
    PullToRefreshView pullRefreshView;
	private GridView resultGrid;
    WccShoppingCartView cartView;

	/**
	 * Asks for one unit of goodsId to be added to the cart with DataType 443; the answer returns
	 * to callbackHandler under key requestKey@Add2Cart.
	 */
	static void addToCart(MallSearchResultActivity activity, String goodsId)
	{
		RequestParams param = new RequestParams();
		param.put("MapKey", activity.requestKey + "@Add2Cart");
		param.put("Callback", activity.callbackHandler);
		param.put("DataType", 443);
		param.put("Id", goodsId);
		param.put("Count", "1");
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, param);
	}

	/**
	 * Expects results[0] to be a code and results[1] a message; null or shorter arrays are
	 * ignored.
	 */
	static void handleCartResult(MallSearchResultActivity activity, String[] results)
	{
		if(results != null && results.length >= 2)
		{
			String code = results[0];
			String message = results[1];
			// Only code "100" clears the stored login; any non-empty message below is shown
			// whatever the code.
			if(!"0".equals(code) && "100".equals(code))
				UserSession.clearLogin(activity.context);
			if(StringUtils.isNotEmpty(message))
				AppUtils.getInstance(activity.context).sendMessage(16711706, message);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_search_result_main);

        // intent
        readIntent();

        // 初始化
        dataStore = new ImageLoader();
        // The same hash code keys the handler registration, so answers reach this instance only.
        requestKey = hashCode() + "";
		callbackHandler = new SearchResultHandler(this);
		AppUtils.getInstance(context).registerHandler(callbackHandler, hashCode());

		// For any other sourceType, adapter stays null when it is handed to pullRefreshView.
		if ( 103 == sourceType )
			adapter = new BasicItemAdapter(LayoutInflater.from(context), callbackHandler, dataStore, 116, true,context);
		else if ( 102 == sourceType )
			adapter = new BasicItemAdapter(LayoutInflater.from(context), callbackHandler, dataStore, 114, true,context);

		// header
		searchButton = (Button)findViewById(R.id.mall_search_search_btn);
		headerLayout = (LinearLayout)findViewById(R.id.mall_search_result_header_layout);
		headerLayout.setBackgroundColor(context.getResources().getColor(R.color.mall_background));
		headerCloseView = findViewById(R.id.mall_search_close_category_selected);
		categoryView = findViewById(R.id.mall_search_category_selected_total_text);
		categoryView.setPadding(AppUtils.dipToPx(context, 13.0f), 0, AppUtils.dipToPx(context, 2.0f), 0);
		((TextView)categoryView).setTextSize(16);
		keywordsText = (TextView)findViewById(R.id.mall_search_keywords);
		if(StringUtils.isNotEmpty(keyWords))
		{
			keywordsText.setText(keyWords);
		}
        // tab bar
        tabBar = (WccTabBar)findViewById(R.id.mall_search_result_tab_bar);
        tabBar.addTab("综合", sortKeyComposite, new TabSelectListener(this, tabBar, sortKeyComposite));
        tabBar.addTab("销量", sortKeySoldCount, new TabSelectListener(this, tabBar, sortKeySoldCount));
        tabBar.addLastTab("价格", sortKeyPrice, new TabSelectListener(this, tabBar, sortKeyPrice), true);
        // Marks the composite tab as selected so the bar matches the starting sortTab.
        tabBar.setFillTabDone(sortTab);
		// result view
        resultContainer = (ViewGroup)findViewById(R.id.mall_search_result_container);
        pullRefreshView = (PullToRefreshView)findViewById(R.id.mall_search_result_pulltorefreshview);
		resultGrid = (GridView)findViewById(R.id.mall_search_result_view);
		pullRefreshView.setAdapter(adapter);
		pullRefreshView.setFootMode(2);
		pullRefreshView.setOnScrollListener();
        resultGrid.setSelector(R.color.mall_background);
		resultGrid.setPadding(AppUtils.dipToPx(context, 7.0f), 0, AppUtils.dipToPx(context, 7.0f), 0);
		resultGrid.setHorizontalSpacing(AppUtils.dipToPx(context, 6.0f));
		// cart
		cartView = (WccShoppingCartView)findViewById(R.id.mall_search_shopping_cart);
		cartView.setImageResource(R.drawable.mall_search_shopping_cart_icon);
		cartView.setImageBackground(R.drawable.mall_red_ping_bg);
		int x = AppUtils.dipToPx(MallSearchResultActivity.this, 3.0f);
		int y = AppUtils.dipToPx(MallSearchResultActivity.this, 3.0f);
		cartView.setMargins(x, y);
        ImageTextView cartButton = (ImageTextView)findViewById(R.id.mall_btn_shopping_cart_layout);
        setupCartButton(cartButton, new CartButtonListener(this));

		// init
		searchButton.setOnClickListener(new SearchButtonListener(this));
		categoryView.setOnClickListener(new CategoryClickListener(this));
		headerCloseView.setOnClickListener(new HeaderClickListener(this));
        resultGrid.setOnItemClickListener(new ResultItemClickListener(this));
        pullRefreshView.setOnRefreshListener(new RefreshListener(this));
        cartView.setListener(new CartListener(this));

		// A fresh screen starts in plain search mode, so the first keyword request sends Action
		// "1".
		filterMode = false;
		loadPage(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Each time the screen comes to the front, a DataType 437 request is sent under key
		// requestKey@437, answered through callbackHandler.
		RequestParams param = new RequestParams();
		param.put("MapKey", requestKey + "@" + 437);
		param.put("Callback", callbackHandler);
		param.put("DataType", 437);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, param);
		
		// The page name tracked depends on the source type; keyword search is tracked as "search",
		// category listing by its keywords.
		if(!isTrackingSkipped())
		{
			if(sourceType == 103)
				WccApplication.trackPage("电商-搜索结果","search");
			else if(sourceType == 102)
				WccApplication.trackPage("电商-商品列表",keyWords);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// readIntent reads getIntent(), which would still return the old intent without this call.
		setIntent(intent);
		readIntent();
		// Reloads from page 0 and keeps the current sort tab, selectedCategory and filterMode.
		loadPage(0);
	}

	private void readIntent()
	{
        Intent intent = getIntent();
        // A missing FromType gives 0, which matches neither source type.
        sourceType = intent.getIntExtra("FromType", 0);
        keyWords = intent.getStringExtra("keyWords");
        classId = intent.getStringExtra("ClassId");

        // keywordsText is still null when this runs from onCreate before the views are found;
        // onCreate then sets the text itself.
        if(keywordsText != null && StringUtils.isNotEmpty(keyWords))
            keywordsText.setText(keyWords);
	}

    /**
     * 根据条件加载指定页
     * @param pageIndex：从0开始
     */
	final void loadPage(int pageIndex)
	{
		if(resultCache == null)
			resultCache = new RequestParams();

		RequestParams param = new RequestParams();
		param.put("Callback", callbackHandler);
		// Stored before the request so showSearchResult can tell whether the answer is the first
		// page.
		this.pageIndex = pageIndex;

		switch (sourceType)
		{
			case 102:
				param.put("MapKey", requestKey + "@" + 432);
				param.put("DataType", 432);
				// Category pages count from 1, so loadPage(0) sends PageNum "1"; keyword search
				// below sends the zero-based index, "0".
				param.put("PageNum", (pageIndex + 1) + "");
				param.put("CateId", classId);
				break;
			case 103:
				param.put("MapKey", requestKey + "@" + 11);
				param.put("DataType", 11);
                param.put("PearlSheetType", 2);
				param.put("KeyWords", keyWords);
				param.put("PageNum", pageIndex + "");
				param.put("ResultCache", resultCache);
				if(filterMode)
					param.put("Action", "0");	// 筛选模式 0
				else
					param.put("Action", "1");	// 重新搜索 1
				break;
			default:
		}
		// Composite sends SortType -1 and sales sends 3; the price tab is worked out below.
		if(sortKeyComposite.equals(sortTab))
			param.put("SortType", -1);
		else if(sortKeySoldCount.equals(sortTab))
			param.put("SortType", 3);
		else if(sortKeyPrice.equals(sortTab))
		{
			// A first-page call with the price tab active flips the arrows; later pages keep the
			// current direction. Both "nor" or descending selected gives ascending, SortType 7.
			// Ascending selected gives descending, SortType 8. Any other tag pair sends no SortType.
			View priceTab = tabBar.getCurTabView();
			// The tab bar's current tab view is taken as the price tab, so it must be the selected
			// tab whenever sortTab holds the price key.
			WccImageView priAsc = (WccImageView)priceTab.findViewById(R.id.price_up_icon);
			WccImageView priDesc = (WccImageView)priceTab.findViewById(R.id.price_down_icon);
			if(pageIndex > 0)
			{
				if("sel".equals(priAsc.getTag()))
					param.put("SortType", 7);
				else if("sel".equals(priDesc.getTag()))
					param.put("SortType", 8);
			}
			else if("nor".equals(priAsc.getTag()) && "nor".equals(priDesc.getTag()))
			{
				param.put("SortType", 7);
				priAsc.setImageResource(R.drawable.mall_category_price_sort_asc_selected);
				priDesc.setImageResource(R.drawable.mall_category_price_sort_desc_normal);
				priAsc.setTag("sel");
				priDesc.setTag("nor");
			}
			else if("sel".equals(priAsc.getTag()))
			{
				param.put("SortType", 8);
				priAsc.setImageResource(R.drawable.mall_category_price_sort_asc_normal);
				priDesc.setImageResource(R.drawable.mall_category_price_sort_desc_selected);
				priAsc.setTag("nor");
				priDesc.setTag("sel");
			}
			else if("sel".equals(priDesc.getTag()))
			{
				param.put("SortType", 7);
				priAsc.setImageResource(R.drawable.mall_category_price_sort_asc_selected);
				priDesc.setImageResource(R.drawable.mall_category_price_sort_desc_normal);
				priAsc.setTag("sel");
				priDesc.setTag("nor");
			}
		}
		// Null until the category screen returns a selection; after that every page request
		// carries it.
		param.put("CateArgs", selectedCategory);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, param);
	}

    public final Handler getHandler()
    {
        return callbackHandler;
    }

	/**
	 * 打开分类界面返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 is the category screen. Without returned data, the previous selection and
		// mode are kept, but page 0 is still reloaded.
		if(requestCode == 0 && RESULT_OK == resultCode)
		{
			if(data != null)
			{
				selectedCategory = data.getParcelableExtra("selectedNodes");
                filterMode = data.getBooleanExtra("isFilter", false);
			}
			loadPage(0);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(resultCache != null)
			resultCache.clear();
	}

	/**
	 * Handles a keyword-search answer. A null result shows the empty state with false. An empty
	 * list passes true when the list is null or loading is finished. A non-empty list fills the
	 * grid and sends a tracking event.
	 */
	static void showSearchResult(MallSearchResultActivity activity, DataResponse result)
	{
		if(result != null)
		{
			PearlSheet goodsList = (PearlSheet) result.getData();
			boolean finished = result.isFinished();
			if(goodsList != null && goodsList.size() > 0)
			{
				// An empty keyword becomes "-" in the tracking label.
				String trackKeyWords = activity.keyWords;
				if(!StringUtils.isNotEmpty(trackKeyWords))
					trackKeyWords = "-";
				// e.g. a first page of 20 items sets pageSize 20, which later page-count
				// calculations divide by.
				if(activity.pageIndex == 0)
					activity.pageSize = goodsList.size();
				if(activity.filterMode)
				{
					// 统计筛选条件：品牌、分类、价格区间
					String brandId = "";
					String categoryId = "";
					String priceRange = "";
					// Each child's id is kept by its filter type, and a later child of the same
					// type overwrites an earlier one. With keyword "tea", brand "b1" and price
					// "p", the label is "tea:brandID_b1/Cid_/PriceRange_p".
					int childCount = activity.selectedCategory.getSonsSize();
					for(int index = 0; index < childCount; index++)
					{
						CategoryNode node = activity.selectedCategory.getChild(index);
						if(node != null)
						{
							if(CategoryNode.CategoryType.SearchFilter_Brand == node.getCategoryType())
								brandId = node.getId();
							else if(CategoryNode.CategoryType.SearchFilter_Cate == node.getCategoryType())
								categoryId = node.getId();
							else if(CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType())
								priceRange = node.getId();
						}
					}
					String label = trackKeyWords + ":brandID_" + brandId + "/Cid_" + categoryId + "/PriceRange_" + priceRange;
					WccApplication.trackEvent("search", "refined", "" + SearchResultActivity.getPageCount(goodsList.size(), activity.pageSize), label,
							"" + goodsList.size());
				}
				else
				{
					WccApplication.trackEvent("search", "done", "" + SearchResultActivity.getPageCount(goodsList.size(), activity.pageSize), trackKeyWords,
							"" + goodsList.size());
				}
				activity.hideNoResult();
				activity.categoryTree = goodsList.getMainCate();
				// The category entry is shown only when the returned tree has at least one child.
				if(activity.categoryTree != null && activity.categoryTree.getSonsSize() > 0)
					activity.categoryView.setVisibility(View.VISIBLE);
				else
					activity.categoryView.setVisibility(View.GONE);
				activity.pullRefreshView.setData(goodsList);
				// finished is passed on so the pull view knows whether more pages remain.
				activity.pullRefreshView.setNoMoreData(finished);
				activity.resultContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.resultContainer.setVisibility(View.GONE);
				activity.showNoResult(goodsList == null || finished);
				activity.categoryView.setVisibility(View.GONE);
			}
		}
		else
		{
			activity.resultContainer.setVisibility(View.GONE);
			activity.showNoResult(false);
		}
	}

	/**
	 * Applies the same display steps as showSearchResult to a category-listing answer, but sends
	 * no tracking and leaves pageSize unchanged.
	 */
	static void showCategoryItems(MallSearchResultActivity activity, DataResponse result)
	{
		if(result != null)
		{
			CategoryGoodsData itemList = (CategoryGoodsData) result.getData();
			boolean finished = result.isFinished();
			if(itemList != null && itemList.size() > 0)
			{
				activity.hideNoResult();
				activity.categoryTree = itemList.getCategoryNode();
				if(activity.categoryTree != null && activity.categoryTree.getSonsSize() > 0)
					activity.categoryView.setVisibility(View.VISIBLE);
				else
					activity.categoryView.setVisibility(View.GONE);
				activity.pullRefreshView.setData(itemList);
				activity.pullRefreshView.setNoMoreData(finished);
				activity.resultContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.resultContainer.setVisibility(View.GONE);
				activity.showNoResult(itemList == null || finished);
				activity.categoryView.setVisibility(View.GONE);
			}
		}
		else
		{
			activity.resultContainer.setVisibility(View.GONE);
			activity.showNoResult(false);
		}
	}
}
