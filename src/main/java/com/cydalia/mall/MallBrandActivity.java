/*
 * Brand store page showing a store's logo, banner, name, fan count, rating, favourite state and
 * two goods grids, recommended and hot. onCreate builds the views and adapters, registers the
 * handler with AppUtils and posts requests to the application handler as RequireData messages.
 * Each request is a RequestParams carrying a MapKey, this activity's MallBrandHandler as Callback,
 * and a numeric DataType. The static helpers either build further requests (cart, collect) or
 * apply a result to the activity's fields and views. showBrandStore stores the store data in
 * fields such as collected, which handleCollectResult later flips.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.datacenter.BrandStoreInfo;
import com.cydalia.datacenter.GoodsGroup;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.WccGridView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccShoppingCartView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallBrandActivity extends BaseActivity{

	/**
	 * 标识
	 */
	private String tag = "MallBrandActivity" ;
	/**
	 * 上下文
	 */
	Context context = this ;
	/**
	 * 活动
	 */
	Activity activity = this ;
	
	
	/**
	 * 控件相关
	 */
	private WccTitleBar titleBar ;
	private WccBannerBar topBanner ;
	private WccBannerBar bottomBanner ;
	
	LinearLayout topLayout ;
	LinearLayout bottomLayout ;
	
	private FrameLayout logoFrame ;
	private LinearLayout bannerLayout ;
	
	WccImageView logoView ;
	WccImageView bannerView ;
	
	TextView nameText ;
	TextView fansText ;
	
	LinearLayout ratingLayout ;
	RatingBar ratingBar ; 
	
	ImageTextView collectButton ;
	
	private LinearLayout categoryLayout ;
	private LinearLayout shareLayout ;
	private LinearLayout addressLayout ;
	
	private TextView categoryText ;
	private TextView shareText ;
	private TextView favText ;
	
	LinearLayout recommendLayout ;
	TextView recommendTitle ;
	WccGridView recommendGrid ;
	
	TextView hotTitle ;
	WccGridView hotGrid ;
	
	WccShoppingCartView cartView ;
	
	PullToRefreshView refreshView ;
	
	
	/**
	 * 界面数据
	 */
	com.cydalia.util.BasicItemAdapter recommendAdapter ;
	com.cydalia.util.BasicItemAdapter hotAdapter ;
	
	/**
	 * 解析中间结果
	 */
	
	String resultCode ;
	String resultMessage ;
	
	/**
	 * 核心数据
	 */
	String mallId ;
	String brandName ;
	String fansCount ;
	String score ;
	
	ImageAble logoImage ;
	ImageAble bannerImage ;
	
	String recommendTitleText ;
	String hotTitleText ;
	
	int cartCount ;
	int followCount ;
	int pageNum ;
	
	
	/**
	 * 处理依赖
	 */
	Handler handler ;
	/**
	 * 进度窗口
	 */
	ProgressDialog progressDialog ;
	
	/**
	 * 图片数据获取依赖
	 */
	ImageLoader dataManager ;
	
	String mapKey = "" ;
	
	boolean collected = false ;
	
	String introduction = "" ;
	String extraParam = "" ;
	
	/**
	 * 是否回到主页面
	 */
	boolean backToMain = false ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActTag(60) ;
		
		setContentView(R.layout.mall_brand_activity);
		
		// The key comes from this instance's hash code. The page and collect requests use it as
		// is, while the DataType 437 and cart requests append "@437" and "@443", so those two
		// requests carry keys different from the page request.
		this.mapKey = hashCode() + "" ;
		// requestPage takes its page number as a parameter rather than reading this field.
		this.pageNum = 1 ;
		
		dataManager = new ImageLoader() ;
		progressDialog = new ProgressDialog(context) ;
		progressDialog.setMessage("正在获取信息...");
		// The dialog can be cancelled with back but not by touching outside it; cancelling goes to
		// ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		// The handler must exist before the adapters below are built and before any request is
		// sent, since both adapters and every RequestParams carry it.
		this.handler =  new MallBrandHandler(this) ;
		
		// The two grids get separate adapters built with the same arguments, sharing one
		// ImageLoader and one handler; init() is called on each before it is set on a grid.
		this.recommendAdapter = new BasicItemAdapter(LayoutInflater.from(context), handler,  dataManager, 113, true, context) ;
		this.recommendAdapter.init() ;
		
		this.hotAdapter = new BasicItemAdapter(LayoutInflater.from(context), handler,  dataManager, 113, true, context) ;
		this.hotAdapter.init() ;
		
		Intent intent = getIntent() ;
		this.mallId = intent.getStringExtra("MallId") ;
		// Back2MallMain defaults to false, so a plain back press just closes the screen; see
		// onKeyDown.
		this.backToMain = intent.getBooleanExtra("Back2MallMain", false) ;
		
		// Registered under this instance's hash code, the same value mapKey is built from.
		AppUtils.getInstance(context).registerHandler(handler, hashCode()) ;
		
		//初始化控件
		refreshView = (PullToRefreshView) findViewById(R.id.pullView) ;
		// Both pull directions are enabled and routed to refreshListener. That field is
		// initialised when the object is constructed, so it is already non-null here.
		refreshView.setNeedGetMoreData(true);
		refreshView.setNeedGetNewData(true);
		refreshView.setFootMode(2);
		refreshView.setOnRefreshListener(refreshListener);
		
		this.titleBar = (WccTitleBar) findViewById(R.id.title_id) ;
		
		this.topLayout = (LinearLayout) findViewById(R.id.topLayout) ;
		this.bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout) ;
		
		this.topBanner = (WccBannerBar) findViewById(R.id.topBanner) ;
		this.bottomBanner = (WccBannerBar) findViewById(R.id.bottomBanner) ;
		
		this.topBanner.init(true, true, true, true, true) ;
		this.bottomBanner.init(true, true, true, true, true) ;
		
		// 顶部图
		putBanner(AdvertisementManager.AdvType.FranchiserSells, topBanner) ;
		// 底部图
		putBanner(174, bottomBanner) ;
		
		this.logoFrame = (FrameLayout) findViewById(R.id.logoFrame) ;
		HardWare.setViewLayoutParams(logoFrame, 1.0, 0.28125) ;
		
		this.bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout) ;
		
		this.logoView = (WccImageView) findViewById(R.id.logoView) ;
		this.bannerView = (WccImageView) findViewById(R.id.bannerView) ;
		HardWare.setViewLayoutParams(bannerView, 0.15625, 1.0) ;
		
		this.nameText = (TextView) findViewById(R.id.nameText) ;
		this.fansText = (TextView) findViewById(R.id.fansText) ;
		
		this.ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout) ;
		this.ratingBar = (RatingBar) findViewById(R.id.ratingBar) ;	
		
		this.collectButton = (ImageTextView) findViewById(R.id.collectButton) ;
		
		this.categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout) ;
		this.shareLayout = (LinearLayout) findViewById(R.id.shareLayout) ;
		this.addressLayout = (LinearLayout) findViewById(R.id.addressLayout) ;
		
		this.categoryText = (TextView) findViewById(R.id.categoryText) ;
		this.shareText = (TextView) findViewById(R.id.shareText) ;
		this.favText = (TextView) findViewById(R.id.favText) ;
		
		this.recommendLayout = (LinearLayout) findViewById(R.id.recommendLayout) ;
		this.recommendTitle = (TextView) findViewById(R.id.recommendTitle) ;
		this.recommendGrid = (WccGridView) findViewById(R.id.recommendGrid) ;
		this.recommendGrid.setAdapter(recommendAdapter) ;
		
		this.hotTitle = (TextView) findViewById(R.id.hotTitle) ;
		this.hotGrid = (WccGridView) findViewById(R.id.hotGrid) ;
		this.hotGrid.setAdapter(hotAdapter) ;
		
		this.cartView = (WccShoppingCartView) findViewById(R.id.cartView) ;
		this.cartView.setImageResource(R.drawable.mall_shoppingcart_icon) ;
		this.cartView.setImageBackground(R.drawable.search_item_bg) ;
		int padding = AppUtils.dipToPx(context, 3.0F) ;
		this.cartView.setMargins(padding, padding) ;
		
		//设置数据
		titleBar.setTitle("品牌店铺") ;
		titleBar.setLeftOperation("返回", new FinishClickListener(this));
		// The title's right action and categoryLayout get identical "categories" listeners, and
		// collectButton and addressLayout get identical "keep" listeners.
		titleBar.setRightOperation("分类", new MallBrandListener(this, "categories"));
		
		bannerLayout.setOnClickListener(new MallBrandListener(this, "intro"));
		collectButton.setOnClickListener(new MallBrandListener(this, "keep"));
		categoryLayout.setOnClickListener(new MallBrandListener(this, "categories"));
		shareLayout.setOnClickListener(new MallBrandListener(this, "share"));
		addressLayout.setOnClickListener(new MallBrandListener(this, "keep"));
		
		cartView.setListener(new MallTabOpenListener(this, 4));
	
		//开始请求数据
		requestPage(1) ;
		
		RequestParams requestParams = new RequestParams() ;
		requestParams.put("MapKey", mapKey + "@437") ;
		requestParams.put("Callback", handler) ;
		requestParams.put("DataType", 437) ;
		
		//添加请求
		AppUtils.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, requestParams) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isChild()){
			// The tracked page name includes mallId, so it reads "sid=null" when the intent had no
			// MallId.
			WccApplication.trackPage("电商-品牌店铺", "brandStore?sid="+mallId) ;
		}
	}
	
	/**
	 * 访问请求
	 * @param pageNumber 页号
	 */
	final void requestPage(int pageNumber){

		// Each call builds a fresh RequestParams and sends it to the application-wide handler;
		// this activity's handler goes along as Callback.
		RequestParams rp = new RequestParams() ;
		
		rp.put("MapKey", mapKey) ;
		rp.put("Callback", handler) ;
		rp.put("DataType", 431) ;
		
		rp.put("Stid", mallId) ;
		// The page number is sent as a string, e.g. 2 becomes "2".
		rp.put("PageNum", String.valueOf(pageNumber)) ;
		
		//添加请求
		AppUtils.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, rp) ;
	}
	
	
	final void openCategory(){
		Intent lastIntent = null ;
		// The intent is built through BaseActivity.MakeAdvActionIntent with 58 and two nulls; when
		// that yields null, nothing is started.
		lastIntent = BaseActivity.MakeAdvActionIntent(context, 58, null, null) ;

		if(lastIntent != null){
			startActivity(lastIntent);
		}
	}
	
	public final Handler getHandler(){
		return this.handler ;
	}
	
	
	/**
	 * The first lambda always reloads page 1, while the second forwards whatever page number
	 * ReloadListener supplies to requestPage.
	 */
	PullToRefreshView.OnRefreshListener refreshListener = new ReloadListener(() -> requestPage(1), this::requestPage); 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when Back2MallMain is set does back open the category screen and finish. Either way
		// the event is still passed to super.onKeyDown afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode && this.backToMain){
			openCategory() ;
			finish() ;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 加入购物车请求
	 */
	static void requestAddToCart(MallBrandActivity activity, String goodsId, String count){
		RequestParams requestParams = new RequestParams() ;
		// The "@443" suffix keeps this request's MapKey apart from the page request's plain
		// mapKey. goodsId and count are sent exactly as given.
		requestParams.put("MapKey", activity.mapKey + "@443") ;
		requestParams.put("Callback", activity.handler) ;
		requestParams.put("DataType", 443) ;
		requestParams.put("Id", goodsId) ;
		requestParams.put("Count", count) ;
		AppUtils.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, requestParams) ;
	}
	
	/**
	 * 收藏/取消收藏店铺请求
	 * @param add true 为收藏，false 为取消收藏
	 */
	static void requestCollect(MallBrandActivity activity, boolean add){
		RequestParams requestParams = new RequestParams() ;
		// Uses the plain mapKey, like the page request. Type is fixed to "2". Operate is "1" to
		// add or "2" to remove, and the matching analytics event records "1" or "-1".
		requestParams.put("MapKey", activity.mapKey) ;
		requestParams.put("Callback", activity.handler) ;
		requestParams.put("DataType", 435) ;
		requestParams.put("Type", "2") ;
		requestParams.put("Id", activity.mallId) ;
		if (add){
			requestParams.put("Operate", "1") ;
			WccApplication.trackEvent("collect", "add", activity.mallId, "store", "1") ;
		}else {
			requestParams.put("Operate", "2") ;
			WccApplication.trackEvent("collect", "delete", activity.mallId, "store", "-1") ;
		}
		AppUtils.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, requestParams) ;
	}
	
	/**
	 * 处理收藏结果，成功时切换收藏状态
	 */
	static void handleCollectResult(MallBrandActivity activity, String[] result){
		// A null result, or one with fewer than two elements, is treated as a network failure.
		if (result != null && result.length >= 2){
			String code = result[0] ;
			String message = result[1] ;
			if ("0".equals(code)){
				// On code "0" the flag is flipped locally rather than read from the reply. Its
				// starting value comes from showBrandStore, which copies it from the store data.
				activity.collected = !activity.collected ;
				activity.collectButton.setSelected(activity.collected) ;
				AppUtils.showToast(activity.context, message) ;
			}else if ("100".equals(code)){
				MainActivity.loginException(activity.activity, false, true, false, false) ;
			}else {
				AppUtils.showToast(activity.context, message) ;
			}
		}else {
			AppUtils.showToast(activity.context, "网络服务异常, 操作失败!") ;
		}
		// The button is set clickable on every path, including the failure ones.
		activity.collectButton.setClickable(true) ;
	}
	
	/**
	 * Handles a code-and-message pair. Code "100" ends the session through UserSession, and in
	 * every case with at least two elements the message is passed on through AppUtils as message
	 * 16711706. A null or shorter result does nothing.
	 */
	static void handleOperationResult(MallBrandActivity activity, String[] result){
		if (result != null && result.length >= 2){
			String code = result[0] ;
			String message = result[1] ;
			if ("100".equals(code)){
				UserSession.onSessionExpired(activity.context) ;
			}
			AppUtils.getInstance(activity.context).sendMessage(16711706, message) ;
		}
	}
	
	/**
	 * 处理加入购物车结果，成功时更新购物车数量
	 */
	static void handleAddToCartResult(MallBrandActivity activity, String[] result){
		// Needs three elements: code, message and the new cart count. A shorter or null result
		// produces no toast at all, unlike the collect handler.
		if (result != null && result.length >= 3){
			String code = result[0] ;
			String message = result[1] ;
			String number = result[2] ;
			if ("0".equals(code)){
				// An empty count leaves the cart view's number as it was.
				if (StringUtils.isNotEmpty(number)){
					activity.cartView.setNumber(number) ;
				}
			}else if ("100".equals(code)){
				UserSession.onSessionExpired(activity.context) ;
			}
			// The server message is shown for every code, including "0" and "100".
			AppUtils.showToast(activity.context, message) ;
		}
	}
	
	/**
	 * 显示店铺数据
	 */
	static void showBrandStore(MallBrandActivity activity, DataResponse pageResult){
		// lastPage is true when there is no data or the store info reports no more data. It is
		// applied to the refresh view at the end of the rendering branch.
		boolean lastPage = pageResult.getData() == null || ((BrandStoreInfo) pageResult.getData()).isNoMoreDatas() ;
		if (pageResult != null){
			BrandStoreInfo info = (BrandStoreInfo) pageResult.getData() ;
			// With no store info, the whole pull view is hidden.
			if (info != null){
				activity.refreshView.setVisibility(View.VISIBLE) ;
				// All fields are copied before the result code is checked, so even a failing
				// response overwrites them.
				activity.resultCode = info.getResultCode() ;
				activity.resultMessage = info.getResultMessage() ;
				activity.brandName = info.getName() ;
				activity.fansCount = info.getFansCount() ;
				activity.score = info.getScore() ;
				activity.collected = info.isCollected() ;
				activity.logoImage = info.getLogo() ;
				activity.introduction = info.getIntroduction() ;
				activity.bannerImage = info.getBanner() ;
				activity.hotTitleText = info.getHotTitle() ;
				activity.cartCount = info.getCartCount() ;
				activity.followCount = info.getFollowCount() ;
				// Result "1" shows the server's message and closes. Result "255" shows a generic
				// error and closes. Any other code renders the page.
				if ("1".equals(activity.resultCode)){
					AppUtils.showToast(activity.context, activity.resultMessage) ;
					activity.finish() ;
				}else if ("255".equals(activity.resultCode)){
					AppUtils.showToast(activity.context, "网络服务异常, 获取信息失败!") ;
					activity.finish() ;
				}else {
					if (StringUtils.isNotEmpty(activity.brandName)){
						activity.nameText.setText(activity.brandName) ;
					}
					// The fan text is shown only for a positive parsed count, e.g. "12" shows "粉丝:
					// 12" while "0" hides it.
					if (DataConverter.parseInt(activity.fansCount) > 0){
						activity.fansText.setText("粉丝: " + activity.fansCount) ;
						activity.fansText.setVisibility(View.VISIBLE) ;
					}else {
						activity.fansText.setVisibility(View.GONE) ;
					}
					// A non-empty score is parsed as a float and set on the RatingBar, e.g. "4.5"
					// sets a rating of 4.5; an empty score hides the whole rating row.
					if (StringUtils.isNotEmpty(activity.score)){
						float rating = DataConverter.parseFloat(activity.score) ;
						activity.ratingBar.setRating(rating) ;
						activity.ratingLayout.setVisibility(View.VISIBLE) ;
					}else {
						activity.ratingLayout.setVisibility(View.GONE) ;
					}
					activity.collectButton.setSelected(activity.collected) ;
					// Each image is first bound to its view in the ImageLoader and then requested
					// with a callback. A drawable that is already loaded is shown at once;
					// otherwise a default picture is set. A null image leaves its view untouched.
					if (activity.bannerImage != null){
						activity.dataManager.bind(activity.bannerImage.toString(), activity.bannerImage, activity.bannerView) ;
						ImageDrawable drawable = activity.bannerImage.getImage(new ImageLoadCallback(activity.dataManager, activity.bannerImage)) ;
						if (drawable != null && drawable.isLoaded()){
							activity.bannerView.setImageDrawable(drawable) ;
						}else {
							activity.bannerView.setImageResource(R.drawable.mall_goods_default) ;
						}
					}
					if (activity.logoImage != null){
						activity.dataManager.bind(activity.logoImage.toString(), activity.logoImage, activity.logoView) ;
						ImageDrawable drawable = activity.logoImage.getImage(new ImageLoadCallback(activity.dataManager, activity.logoImage)) ;
						if (drawable != null && drawable.isLoaded()){
							activity.logoView.setImageDrawable(drawable) ;
						}else {
							activity.logoView.setImageResource(R.drawable.mall_logo_default) ;
						}
					}
					if (info != null){
						GoodsGroup recommendGroup = info.getRecommendGroup() ;
						if (recommendGroup != null){
							List<BasicItem> recommendList = recommendGroup.getItems() ;
							// The recommended section is shown only when its group has at least
							// one item; otherwise recommendLayout keeps whatever visibility it
							// had.
							if (recommendList != null && recommendList.size() > 0){
								activity.recommendLayout.setVisibility(View.VISIBLE) ;
								activity.recommendTitleText = recommendGroup.getTitle() ;
								if (StringUtils.isNotEmpty(activity.recommendTitleText)){
									activity.recommendTitle.setText(activity.recommendTitleText) ;
								}
								// The grid is made non-focusable, given the new list, and its
								// adapter notified. A fresh GoodsItemClickListener is attached on
								// each render.
								activity.recommendGrid.setFocusable(false) ;
								activity.recommendAdapter.setData(recommendList) ;
								activity.recommendAdapter.notifyDataSetChanged() ;
								activity.recommendGrid.setOnItemClickListener(new GoodsItemClickListener()) ;
							}
						}
						List<BasicItem> hotList = info.getHotGoods() ;
						// Unlike the recommended section, no layout visibility is changed here;
						// only the title text, data and click listener are set.
						if (hotList != null && hotList.size() > 0){
							if (StringUtils.isNotEmpty(activity.hotTitleText)){
								activity.hotTitle.setText(activity.hotTitleText) ;
							}
							activity.hotGrid.setFocusable(false) ;
							activity.hotAdapter.setData(hotList) ;
							activity.hotAdapter.notifyDataSetChanged() ;
							activity.hotGrid.setOnItemClickListener(new GoodsItemClickListener()) ;
						}
					}
					// These calls are reached only on the rendering branch; the "1" and "255"
					// branches finish the activity without them.
					activity.refreshView.onHeaderRefreshComplete() ;
					activity.refreshView.setNoMoreData(lastPage) ;
				}
			}else {
				activity.refreshView.setVisibility(View.GONE) ;
			}
		}
	}
	
}
