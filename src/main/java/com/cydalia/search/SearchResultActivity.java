/*
 * Shows keyword search results in a pull-to-refresh list, with sort tabs, a filter screen and a
 * jump back to search history. onCreate reads the intent, builds the views, installs a Handler
 * registered with HardWare under hashCode(), then requests page 0 through startSearch. startSearch
 * packs the keyword, sort type, filter node, page and a shared result cache into a MapArgs and
 * posts it to the application handler. A SearchFinished message with arg1 11 names a
 * PearlSheetAgent whose current sheet showGoods renders. Sort tabs, the filter result and the
 * list's "more" callback all re-enter startSearch, and onDestroy cancels and frees everything tied
 * to key.
 */
package com.cydalia.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.PearlSheet;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PearlSheetAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccCategoryBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

/** 
 * @Description  关键词搜索结果
*/
public class SearchResultActivity extends BaseActivity
{
	private final String TAG = "SearchResultActivity";
	
	private Context context = this;
	
	private Button btnBack;
	private LinearLayout lLSearch;
	private TextView tv_search;
	private PullRefreshListView pull_refresh_view;
	private ViewGroup  contentsView;
	private Handler handler;
	private String key;
	private WccCategoryBar categoryBar;
	
	/**
	 * Sort code sent as SortType: -1 for the default tab, 6 for the rating tab, and 7 or 8 for the
	 * price tab depending on how many times it was clicked.
	 */
	private int curSortType = -1;
	
	private String keyword;
	private String from;

	private WccListAdapter listAdapter;
	private ImagesNotifyer imagesnotifyer;
	private boolean showImage = true;

	private View searchBar;
	private View tv_filter;
	/**
	 * Created lazily by startSearch; the same instance goes with every request from this activity
	 * and is cleared in onDestroy.
	 */
	private MapArgs resultCache;
	/**
	 * Filter selection returned by SearchFliterActivity; sent as CateArgs and handed back to the
	 * filter screen so it opens with the current choice.
	 */
	private CategoryNode selectedNode;
	/**
	 * Main category of the last non-empty result; it decides whether the filter button shows and
	 * is passed to the filter screen.
	 */
	private CategoryNode cateNode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setActTag(26);
		setContentView(R.layout.searchgoodsresult);

		imagesnotifyer = new ImagesNotifyer();
		// Per-activity request id, used as MapKey, for RequireCancel and for freeAgent, so
		// requests from another instance are not mixed in.
		key = hashCode() + "";
		
		// Runs before findViews, so tv_search is still null and the hint is set in findViews
		// instead.
		getIntentData();
		
		findViews();
		
		setListeners();
		
		handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				try 
				{
					switch (msg.what) 
					{
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished:
						// 11 matches the DataType that startSearch sends; msg.obj carries the
						// agent key.
						if (11 == msg.arg1) 
						{	
							PearlSheetAgent agent = DataProvider.getInstance(context).getPearlSheetAgent((String) msg.obj);
							PearlSheet sheet = (PearlSheet) agent.getCurData();
							showGoods(sheet, agent.hasError());
							
						}
						break;
					default:
						break;
					}
					// Any exception from a malformed message is printed and dropped, so one bad
					// result cannot crash the UI thread.
					super.handleMessage(msg);
				} catch (Exception e) {e.printStackTrace();}
			}
		};
		// The hashCode() id here must match the one passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		
		showImage = DataProvider.getInstance(context).checkShowImage();
		// The adapter gets the handler and imagesnotifyer, and ImageChanged messages on that
		// handler are routed to imagesnotifyer.UpdateView.
		listAdapter = new WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, WccViewHolder.HolderType.MainSearch, showImage, context);
		pull_refresh_view.setAdapter(listAdapter);
		
		showWaitingView(this);
		// The first request is page 0 with no filter action, using the default sort of -1.
		startSearch(0, false); 
		
		WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "1");
	}
	@Override
    protected void onResume()
    {
        super.onResume();
    }
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntentData would read the intent that first created the activity
		// and keep the old keyword.
		setIntent(intent);
		getIntentData();
		
		// Sort and filter state from the previous search are kept; only the keyword and source
		// change.
		startSearch(0, false);
		
		WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "1");
	}
	
	private void getIntentData()
	{
		Intent mIntent = getIntent();
		keyword = mIntent.getStringExtra("keyWords");
		from = mIntent.getStringExtra("from");
		// Null on the call from onCreate; later calls refresh the hint directly.
		if(tv_search != null)
			tv_search.setHint(keyword);
	}
	private void findViews()
	{
		btnBack = (Button)findViewById(R.id.btn_back);

		lLSearch = (LinearLayout) findViewById(R.id.lL_search);
		lLSearch.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		
		searchBar = findViewById(R.id.rL_search_content);
		
		tv_filter = findViewById(R.id.tv_filter);
		int right = HardWare.dip2px(context, 2);
		int left = HardWare.dip2px(context, 13);
		tv_filter.setPadding(left, 0, right, 0);
		((TextView)tv_filter).setTextSize(16);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setHint(keyword);
		
		categoryBar = (WccCategoryBar)findViewById(R.id.categoryBar);
		WccCategoryBar.BarClickListener barClickListener = new CategoryBarClickListener(categoryBar);
		
		WccCategoryBar.CategoryInfos def = new WccCategoryBar.CategoryInfos();
		WccCategoryBar.CategoryInfos hot = new WccCategoryBar.CategoryInfos();
		WccCategoryBar.CategoryInfos price = new WccCategoryBar.CategoryInfos();
		
		// Each tab id is parsed back to a number in selectorCategory, so these ids must stay "-1",
		// "6" and "8".
		def.firstId = "-1";
		def.firstName = "默认";
		
		hot.firstId = "6";
		hot.firstName = "好评";
		
		price.firstId = "8";
		price.firstName = "价格";
		
		categoryBar.addCategoty(def.firstId, def, R.color.wcc_color_10, -1, barClickListener);
		categoryBar.addCategoty(hot.firstId, hot, R.color.wcc_color_10, -1, barClickListener);
		categoryBar.addCategoty(price.firstId, price, R.color.wcc_color_10, -2, barClickListener);
		
		// Matches the initial curSortType of -1.
		categoryBar.setSelectedState("-1", true, 0);
		

		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				showWaitingView(context);
            	startSearch(0,false);
			}
		});
		

		contentsView = (ViewGroup) findViewById(R.id.fL_contents);
		pull_refresh_view = new PullRefreshListView(context, 30, false, true);
		pull_refresh_view.setSelector(R.color.transparent);
		pull_refresh_view.setDividerHeight(1);
		pull_refresh_view.setFootMode(2);
		contentsView.addView(pull_refresh_view);
		// Stays hidden until showGoods receives a non-empty sheet.
		contentsView.setVisibility(View.GONE);
		
		
	}
	
	void setListeners()
	{
		btnBack.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		tv_filter.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, SearchFliterActivity.class);
				intent.putExtra("categoryNode", cateNode);
				intent.putExtra("selectedNodes", selectedNode);
				startActivityForResult(intent, 0);
			}
		});
		
		
		searchBar.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, SearchHistoryActivity.class);
				intent.putExtra("searchType", 14);
				intent.putExtra("keyWords", keyword);
				startActivity(intent);
				// Resets the stored price range and select-all flag before leaving for the history
				// screen; onDestroy does the same reset.
				WccConfigure.setPriceRangeValue(context, "");
				WccConfigure.setAllSelected(context, false);
				finish();
			}
		});
		
		pull_refresh_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				Intent intent = null;
				// List positions are one ahead of adapter indexes, so row 1 maps to item 0; the
				// null check covers positions with no item.
				PearlBaseInfo pearlBaseInfo = (PearlBaseInfo)listAdapter.getItem(position-1);
				if(pearlBaseInfo != null)
				{
					switch (pearlBaseInfo.getBrandType()) 
					{
						case WccBrandItem.BrandType.PEARL_IN_Franchiser:
							intent = new Intent(context, PurchasableDetailActivity.class);
							intent.putExtra("pearlbase_info", pearlBaseInfo);
							WccReportManager.getInstance(context).addReport(context, "Click.KeyCommodity", "tid", pearlBaseInfo.getPearlId3());
							break;
						// Opens a web view directly and leaves intent null, so nothing is started
						// below; without a usable special URL it falls back to a fixed search
						// page.
						case WccBrandItem.BrandType.Web:
							if(Validator.isEffective(pearlBaseInfo.getSpecialUrl()))
							{
								HardWare.startWccWebView(pearlBaseInfo.getSpecialUrl(), pearlBaseInfo.getPearlName(), context);
								WccReportManager.getInstance(context).addReport(context, "Click.KeyCommodity", "url", pearlBaseInfo.getSpecialUrl());
							}
							else
							{
								HardWare.startWccWebView("www.shop-search.example", "商品助手", context);
								WccReportManager.getInstance(context).addReport(context, "Click.KeyCommodity", "url", "www.shop-search.example");
							}
							break;

						default:
							// Every brand type other than the two above opens the comparison
							// screen keyed by the second pearl id.
							intent = new Intent(context, CommodityCompareResultActivity.class);
							intent.putExtra("pkid_result", pearlBaseInfo.getPearlId2());
							intent.putExtra("RequireAction", 41462);
							WccReportManager.getInstance(context).addReport(context, "Click.KeyCommodity", "pkid", pearlBaseInfo.getPearlId2());
							break;
					}
					
					if(intent != null)
						startActivity(intent);
				}
			}
		});
		pull_refresh_view.setOnRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			
			@Override
			public void onRefresh() 
			{
			}
			
			@Override
			public void onMore(int page) 
			{
				// The page index is reduced by one, so a callback for page 2 requests index 1,
				// matching the 0-based first request.
				startSearch(page-1, false);
			}
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onGetPageData() 
			{
			}
		});
	}
	
	private void startSearch(int page, boolean isFilter) 
	{
		if (resultCache == null) 
			resultCache = new MapArgs();
		
		MapArgs mapargs = new MapArgs();
		mapargs.put("MapKey", key);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 11);
		mapargs.put("PearlSheetType", 1);
		mapargs.put("KeyWords", keyword);
		mapargs.put("SortType", curSortType);
		mapargs.put("CateArgs", selectedNode);
		mapargs.put("PageNum", page + "");
		mapargs.put("ResultCache", resultCache);
		// "0" marks a search started from a filter result, and "1" marks every other search.
		if(isFilter)
			mapargs.put("Action", "0");
		else
			mapargs.put("Action", "1");
		if (Validator.isEffective(from))
			mapargs.put("From", from);
		// The request is asynchronous; its result comes back to handler as SearchFinished.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapargs);
	}
	
	private class CategoryBarClickListener extends WccCategoryBar.BarClickListener
	{
		protected CategoryBarClickListener(WccCategoryBar wccCategoryBar) 
		{
			// The base listener is an inner class of WccCategoryBar, so its constructor must be
			// called on a bar instance.
			wccCategoryBar.super();
		}
		@Override
		public void selectorCategory(String Tag)
		{
			// Any tag other than -1 and 6 falls into the price branch.
			switch (DataConverter.parseInt(Tag)) 
			{
			case -1:
				curSortType = -1;
				categoryBar.setSelectedState("-1", true, 0);
				categoryBar.setSelectedState("6", false, 0);
				categoryBar.setSelectedState("8", false, 0);
				
				WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "1");
				break;
			case 6:
				curSortType = 6;
				categoryBar.setSelectedState("-1", false, 0);
				categoryBar.setSelectedState("6", true, 0);
				categoryBar.setSelectedState("8", false, 0);
				
				WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "2");
				break;
			case 8:
			default:
				// price sort toggles between type 7 and type 8 on each click
				if(7 == curSortType)
				{
					curSortType = 8;
					categoryBar.setSelectedState("8", true, 2);
					
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "4");
				}
				else
				{
					// Every state other than 7 lands here. From the default tab, a first click
					// gives 7, a second gives 8 and a third gives 7 again, and the last argument
					// marks the direction on the tab.
					curSortType = 7;
					categoryBar.setSelectedState("8", true, 1);
					
					WccReportManager.getInstance(context).addReport(context, "switch.tab", "keyword", "3");
				}
				categoryBar.setSelectedState("-1", false, 0);
				categoryBar.setSelectedState("6", false, 0);
				break;
			}
		}
		@Override
		public void onBarClick(View v)
		{
			// Every bar click restarts from page 0 with whatever curSortType holds at that moment.
			startSearch(0, false);
		}
	}
	
	private void showGoods(PearlSheet goodsSheet, boolean requestFails)
	{
		if (goodsSheet != null && goodsSheet.getSize() > 0)
		{
			hideFailView();
			
			// Only a non-empty result updates cateNode; an empty one keeps the previous category.
			cateNode = goodsSheet.getMainCate();
			
			if(cateNode != null && cateNode.getSonsSize() > 0)
				tv_filter.setVisibility(View.VISIBLE);
			else
				tv_filter.setVisibility(View.GONE);
			contentsView.setVisibility(View.VISIBLE);
			pull_refresh_view.setData(goodsSheet);
			pull_refresh_view.onComplete(requestFails, true);
		} 
		else 
		{
			// The argument is true when there is no sheet or the request failed, and false for a
			// successful but empty result.
			showFailView((goodsSheet == null) || requestFails);
			contentsView.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the filter screen. A null data intent still re-runs the
        // search, but with isFilter false and selectedNode unchanged.
        if (requestCode == 0 && Activity.RESULT_OK == resultCode)
        {
        	boolean isFilter = false;
        	if(data != null)
			{
        		// Replaces the filter selection outright; it becomes null if the screen returned
        		// no such extra.
        		selectedNode = data.getParcelableExtra("selectedNodes"); 
        		isFilter = data.getBooleanExtra("isFilter", false);
			}
            startSearch(0, isFilter);
        }
        else if(requestCode == 1 && Activity.RESULT_OK == resultCode && data != null)
        {
        	// A result with code 1 replaces the keyword and restarts at page 0 with the same sort
        	// and filter.
        	keyword = data.getStringExtra("keyWords");
        	tv_search.setHint(keyword);
        	startSearch(0, false);
        }
            
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any pending request for key before the handler is unregistered and the agent
		// freed.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		try 
		{
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
			WccConfigure.setPriceRangeValue(context, "");
			WccConfigure.setAllSelected(context, false);
			if (imagesnotifyer != null)
				imagesnotifyer.Clear();
			// Releases the agent stored under key, the same one the handler looked up by msg.obj.
			DataProvider.getInstance(getApplicationContext()).freeAgent(key);
			if(resultCache != null)
				resultCache.clear();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/** The pages that count goods fill, pageSize a page (at least one). */
	static int getPageCount(int count, int pageSize) {
		// Rounds up: count 45 with pageSize 20 gives (45+19)/20 = 3. A count of 0 or less still
		// gives 1, and a pageSize of 0 or less returns 1 without dividing.
		return pageSize <= 0 ? 1 : Math.max(1, (count + pageSize - 1) / pageSize);
	}
}
