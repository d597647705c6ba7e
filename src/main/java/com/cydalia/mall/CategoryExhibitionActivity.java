/*
 * Lists goods for a category. onCreate reads CateId and SearchText and sets up the banner, cart
 * badge and listeners. It sends three requests on one ExhibitionCallback: goods (432), banner
 * (453) and cart count (437). The callback is registered with AppUtils under the hash code and
 * unregistered in onDestroy. onExhibitionLoaded shows sub-categories as pager tabs, a single
 * fragment, or a fail view. A filter result (request 100) reloads page 1 of the shown fragment.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.IdNameItemInfo;
import com.cydalia.datacenter.CategoryGoodsData;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

public class CategoryExhibitionActivity extends BaseFragmentActivity
{
	// ############################ 全局 ############################
	
	String cateId;
	Handler callback;
	Context context = this;
	Activity activity = this;
	String requestKey = "" + hashCode();
	private TextView titleText;
	private Button filterButton;
	private WccBannerBar bannerBar;
	WccViewPagerWithHTabBar viewPager;
	private ImageTextView imageTab;
	ImageLoader exhibitionData;
	TextView filterText;
	WccShoppingCartView cartView;
	
	String searchText = "";
	boolean isFirstLoad = true;
	/**
	 * currentTab picks which pager fragment receives a filter result; both tab values are passed
	 * to setFillTabViewsDone when tabs are built.
	 */
	int currentTab = 0;
	int initialTab = -1;
	
	FrameLayout fragmentContainer;
	
	/**
	 * Node returned by the filter screen; kept until the next filter result or clearSelectedNode.
	 */
	CategoryNode selectedNode;
	
	/**
	 * Set from each successful goods response and by setCategoryNode; filter visibility follows
	 * whether it has children.
	 */
	CategoryNode currentNode;
	
	ExhibitionFragment exhibitionFragment;
	

	private boolean isFilter = false;//是否为筛选后的切换，默认为false
	
	/**
	 * Becomes true when a response has no sub-categories; nothing here sets it back to false.
	 */
	boolean isSingleCategory = false;

	// ############################ 函数 ############################

	static void showCartNumber(CategoryExhibitionActivity activity, String number)
	{
		// The badge is made visible with whatever string is passed, shown as given.
		activity.cartView.setNumber(number);
		activity.cartView.setVisibility(View.VISIBLE);
	}

	static void addToCart(CategoryExhibitionActivity activity, String goodsId)
	{
		RequestParams params = new RequestParams();
		params.put("MapKey", activity.requestKey + "@Add2Cart");
		params.put("Callback", activity.callback);
		params.put("DataType", 443);
		params.put("Id", goodsId);
		// Each call adds one unit of the goods id; the reply comes back on the shared callback
		// under the "@Add2Cart" key.
		params.put("Count", "1");
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exhibition_mall);
		
		isFilter = false;//是否筛选导航标识
		exhibitionData = new ImageLoader();
		Intent intent = getIntent();
		cateId = intent.getStringExtra("CateId");
		searchText = intent.getStringExtra("SearchText");
		
		callback = new ExhibitionCallback(this);
		filterButton = (Button)findViewById(R.id.button_exihibitionmall_filter);
		filterText = (TextView)findViewById(R.id.text_exihibitionmall_filter);
		titleText = (TextView)findViewById(R.id.text_exihibitionmall_title);
		bannerBar = (WccBannerBar)findViewById(R.id.bar_exibitionmall_banner);
		bannerBar.init(true, true, true, true, true);
		// 173 is the same AdvType sent by the banner request at the end of onCreate.
		putBanner(173, bannerBar);
		viewPager = (WccViewPagerWithHTabBar)findViewById(R.id.view_exhibition_category_mall);
		cartView = (WccShoppingCartView)findViewById(R.id.view_exhibition_cart);
		cartView.setImageResource(R.drawable.shopping_cart);
		cartView.setImageBackground(R.drawable.layer_shape_red_bg);
		// 3 dp in pixels, e.g. 6 px at density 2.0, passed as both margin arguments of the badge.
		int margin = AppUtils.dipToPx(context, 3.0F);
		cartView.setMargins(margin, margin);
		imageTab = (ImageTextView)findViewById(R.id.bar_exihibitionmall_tab);
		// Tapping the fail view calls loadExhibitions again, which resends the page-1 goods
		// request.
		setFailView(imageTab, new ReloadListener(this::loadExhibitions));
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment_exihibitionmall_container);
		
		// 筛选的点击侦听器
		filterText.setOnClickListener(new ExhibitionFilterListener(this));
		
		// The button beside the filter text closes this activity.
		filterButton.setOnClickListener(new FinishClickListener(this));
		
		if(StringUtils.isNotEmpty(searchText)){
			titleText.setText(searchText);
		}
		
		// 标题栏点击事件
		titleText.setOnClickListener(new SearchClickListener(this, titleText));

		// 标题栏侦听购物车事件
		cartView.setListener(new MallTabOpenListener(this, 4));

		// 开始加载商品
		loadExhibitions();
		
		// 加载广告数据
		RequestParams params = new RequestParams();
		// The banner reply is keyed requestKey + "banner", e.g. "12345banner".
		params.put("MapKey", requestKey + "banner");
		params.put("Callback", callback);
		params.put("DataType", 453);
		params.put("AdvType", 173);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);

		// 注册对象回调
		AppUtils.getInstance(context).registerHandler(callback, hashCode());

		// 购物车的请求
		RequestParams cartParams = new RequestParams();
		// The cart count request has no id parameter, only its "cartnumber" key and the shared
		// callback.
		cartParams.put("MapKey", requestKey + "cartnumber");
		cartParams.put("Callback", callback);
		cartParams.put("DataType", 437);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, cartParams);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(!isChild()){
			WccApplication.trackPage("电商-商品列表", searchText);
		}
	}
	
	public final void loadExhibitions()
	{
		RequestParams params = new RequestParams();
		// The bare key marks the goods-list reply; this always asks for page 1 of cateId.
		params.put("MapKey", requestKey);
		params.put("Callback", callback);
		params.put("DataType", 432);
		params.put("CateId", cateId);
		params.put("PageNum", "1");
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	public final Handler getCallback()
	{
		return callback;
	}
	
	/**
	 * 设置是否可筛选
	 * @param visible true：可筛选  false：不可筛选
	 */
	private void setFilterVisible(boolean visible)
	{
		if (visible)
		{
			filterText.setVisibility(View.VISIBLE);
		}
		else
		{
			filterText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filtering is offered only when the node has at least one child; a null node or null or empty
	 * children hides it.
	 */
	public final void setCategoryNode(CategoryNode node)
	{
		currentNode = node;
		if (currentNode != null && currentNode.getChildren() != null && currentNode.getChildren().size() > 0)
		{
			setFilterVisible(true);//有子级目录 设置可进行筛选
		}
		else
		{
			setFilterVisible(false);//不可进行筛选
		}
	}	
	
	public final void clearSelectedNode()
	{
		selectedNode = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled; a cancelled result changes nothing.
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			// With null data, selectedNode and isFilter keep their earlier values, but page 1 is
			// still reloaded below.
			if (data != null)
			{
				selectedNode = data.getParcelableExtra("selectedNodes");
				isFilter = data.getBooleanExtra("isFilter", false); //返回的数据，是否为筛选
			}
			
			// 刷新数据
			if (isSingleCategory)
			{
				// Single mode targets the fragment in the frame container; otherwise the pager
				// fragment at currentTab is used, and nothing happens if it is null.
				if (exhibitionFragment != null)
				{
					exhibitionFragment.setCategory(selectedNode);
					exhibitionFragment.setSingleMode(isFilter);
					exhibitionFragment.loadPage(1);
				}
			}
			else
			{
				ExhibitionFragment frag = (ExhibitionFragment)viewPager.getFragment(currentTab);
				if (frag != null)
				{
					frag.setCategory(selectedNode);
					frag.setSingleMode(isFilter);
					frag.loadPage(1);
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// 取消注册对象回调
		AppUtils.getInstance(context).unregisterHandler(hashCode());
		
		// viewPager is nulled here, and onExhibitionLoaded dereferences it, so that method must
		// not run after onDestroy.
		if(viewPager!=null){
			viewPager.clearData();
			viewPager = null;
		}
	}

	/**
	 * 处理商品列表数据：有子类目时按标签页显示，否则显示单个列表
	 */
	static void onExhibitionLoaded(CategoryExhibitionActivity activity, DataResponse result)
	{
		// A null response, null data or an error flag all end in the fail view with "点击刷新"; only a
		// non-error response with data reads the result code.
		if (result != null)
		{
			CategoryGoodsData info = (CategoryGoodsData) result.getData();
			boolean failed = result.isError();
			if (info != null && !failed)
			{
				String status = info.getResultCode();
				// Code "0" builds the content; "254" and any other code show fail views with their
				// own messages.
				if ("0".equals(status))
				{
					activity.hideFailView();
					activity.currentNode = info.getCategoryNode();
					// This uses getSonsSize, while setCategoryNode checks getChildren; either way
					// the filter shows only for a node with sub-categories.
					if (activity.currentNode != null && activity.currentNode.getSonsSize() > 0)
					{
						activity.filterText.setVisibility(View.VISIBLE);
					}
					else
					{
						activity.filterText.setVisibility(View.GONE);
					}
					List<IdNameItemInfo> categories = info.getCategories();
					List<Fragment> fragments = new ArrayList<>();
					List<String> ids = new ArrayList<>();
					List<String> titles = new ArrayList<>();
					activity.viewPager.initTabViewStyle(-1, -1, 15, -1);
					if (categories != null && categories.size() > 0)
					{
						for (int i = 0; i < categories.size(); i++)
						{
							titles.add(categories.get(i).getName());
							ids.add(categories.get(i).getId());
							ExhibitionFragment fragment = new ExhibitionFragment();
							Bundle bundle = new Bundle();
							bundle.putString("CategoryId", categories.get(i).getId());
							bundle.putString("CategoryTitle", categories.get(i).getName());
							bundle.putString("CategoryParent", activity.searchText);
							// Only the first tab's fragment receives the data already loaded here;
							// the other tabs get just their id, title and parent arguments.
							if (i == 0)
							{
								fragment.setCachedData(info, failed);
							}
							fragment.setArguments(bundle);
							fragments.add(fragment);
						}
						activity.viewPager.setData(fragments, ids, titles, activity.getSupportFragmentManager(),
								new ExhibitionTabListener(activity));
						// currentTab and initialTab are handed to the pager after setData, so the
						// tabs exist before a tab is chosen.
						activity.viewPager.setFillTabViewsDone(activity.currentTab, activity.initialTab);
						activity.viewPager.setVisibility(View.VISIBLE);
						activity.fragmentContainer.setVisibility(View.GONE);
					}
					else
					{
						// With no sub-categories, the goods show in one fragment in the frame
						// container instead of the pager.
						activity.isSingleCategory = true;
						// The fragment is reused across reloads rather than created again.
						if (activity.exhibitionFragment == null)
						{
							activity.exhibitionFragment = new ExhibitionFragment();
						}
						Bundle bundle = new Bundle();
						bundle.putString("CategoryId", activity.cateId);
						bundle.putString("CategoryParent", activity.searchText);
						bundle.putBoolean("IsSingle", true);
						activity.exhibitionFragment.setCachedData(info, failed);
						activity.exhibitionFragment.setArguments(bundle);
						FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.fragment_exihibitionmall_container, activity.exhibitionFragment);
						try
						{
							// The reply can arrive after the activity's state is saved, so
							// commitAllowingStateLoss is used; any exception is ignored and the
							// visibility changes below still run.
							transaction.commitAllowingStateLoss();
						}
						catch (Exception e) {}
						activity.viewPager.setVisibility(View.GONE);
						activity.fragmentContainer.setVisibility(View.VISIBLE);
					}
				}
				else if ("254".equals(status))
				{
					// Server-reported failures pass false as the second flag, unlike the missing
					// or error cases below, which pass true with "点击刷新".
					activity.showFailView(true, false, "网络服务异常!");
					activity.viewPager.setVisibility(View.GONE);
					activity.fragmentContainer.setVisibility(View.GONE);
				}
				else
				{
					// Any result code other than "0" and "254" is shown as having no goods.
					activity.showFailView(true, false, "暂无商品信息!");
					activity.viewPager.setVisibility(View.GONE);
					activity.fragmentContainer.setVisibility(View.GONE);
				}
			}
			else
			{
				activity.showFailView(true, true, "点击刷新");
				activity.viewPager.setVisibility(View.GONE);
				activity.fragmentContainer.setVisibility(View.GONE);
			}
		}
		else
		{
			activity.showFailView(true, true, "点击刷新");
			activity.viewPager.setVisibility(View.GONE);
			activity.fragmentContainer.setVisibility(View.GONE);
		}
	}
}
