/*
 * Shows a two-column grid of either guide goods from a search (searchType 1) or the items of one
 * brand (searchType 2), with a category bar that opens a category popup and a sort popup. onCreate
 * reads the intent extras in init and then asks for page 1. Each request is a MapArgs posted to
 * the application handler with RequireData. The reply comes back to ShowHandler as SearchFinished,
 * with arg1 set to the request's DataType. The handler then reads the result from a DataProvider
 * agent under the same MapKey and hands it to the pull-to-refresh view. Picking a category, a sort
 * order or the retry view changes mMainCateId, mSecondCateId or mSortType and requests page 1
 * again. The collect button sends follow (193) or unfollow (194) requests for the loaded brand.
 */
package com.cydalia.shoppingguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BrandInfoAgent;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.PurchasableSheetAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.util.CategoryAdapter;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccCategoryBar;
import com.cydalia.util.WccCollectView;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

/**
 * 导购商品/品牌双列展示
 */

public class GuideTwoColumnsShowActivity extends BaseActivity{
	
	/**
	 * The activity itself, used as the Context for adapters, toasts, reports and intents in the
	 * listeners below.
	 */
	private Context context = this;	
	private String TAG = "GuideTwoColumnsShowActivity";
	
	/**
	 * Shown on SHOW_DIALOG only for page 1 or follow requests, and closed on CLOSE_DIALOG;
	 * cancelling it also cancels the pending request.
	 */
	private ProgressDialog pd;
	
	/**
	 * Passed as "ResultCache" in every list request and cleared in onDestroy.
	 */
	private MapArgs resultCache;
	private ShowHandler handler;
	private String key;
	
	/**公用控件**/
	private WccTitleBar titleBar;
	private WccCollectView collectView;	
	private GridView gridviewBrand;	
	private ImageTextView failView;
	private WccCategoryBar categoryBar;
	private WccBannerBar bannerbar;	
	private PullToRefreshView pullview_brand;
	private WccImageView img_brand;
	private View shadeView;
	
 
	//弹出列表控件
	private PopupWindow sortPop;
	private PopupWindow allPop;

	private CategoryAdapter adapterLeft;
	private CategoryAdapter adapterRight;
	private CategoryAdapter adapterSort;
	
	private ListView listViewSort;
	private ListView listViewLeft;
	private ListView listViewRight;
	
	//下拉刷新
	private WccListAdapter mListAdapter;
	/**
	 * Maps an image tag to its view, so an ImageChanged message can refresh the right view via
	 * UpdateView.
	 */
	private ImagesNotifyer mImagesnotifyer;//图片下载	

	/**
	 * Result of the goods search; the grid click in showGuideListView reads items from it by
	 * position.
	 */
	private PurchasableSheet purchasableSheet;
	/**
	 * Brand items for searchType 2, taken from brandInfo.getPearls().
	 */
	private ListPageAble<PearlBaseInfo> listBrand;
	/**
	 * Loaded brand, or null before the first brand reply; the collect click and the follow replies
	 * do nothing to it while it is null.
	 */
	private BrandInfo brandInfo;
	/**
	 * Category tree root from the latest reply. It is only replaced by a non-null root, and the
	 * category popup stays closed while it is null.
	 */
	private CategoryNode categoryNode;
	
	private boolean needcategoryBar;
	private String mTitle;
	/**
	 * From the "showType" extra, default 9; only 10 turns on the banner, brand image and promotion
	 * price.
	 */
	private int mBrandShowType;
	/**
	 * 1 for goods search, 2 for brand; any other value makes startGetData send nothing.
	 */
	private int mSearchType;
	private String keyWords;
	private String brandID ;
	/**
	 * Starts as "0". For searchType 1, init overwrites it with the "MainCateId" extra.
	 */
	private String mMainCateId = "0";
	private String mSecondCateId = "0";
	/**
	 * In brand mode, holds the id of the left category tapped but not yet applied; a right-list
	 * tap copies it into mMainCateId.
	 */
	private String mTmpId;
	/**
	 * Index into sortList kept as a string, e.g. "2" for the third entry; it is sent as SortType
	 * and parsed back when the sort popup opens.
	 */
	private String mSortType = "0";
	/**
	 * Page number of the latest request. SHOW_DIALOG checks it, so loading page 2 and later does
	 * not block the screen with the dialog.
	 */
	private int mPageNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_twocolumns_show);
		key = hashCode()+"";
		resultCache = new MapArgs();
		mImagesnotifyer = new ImagesNotifyer();
		initDialog();
		// Created before init and the first request because both the list adapter and every
		// request carry this handler.
		handler = new ShowHandler();
		
		findViews();
		initPopupWindow();
		setListeners();
		// init must run before startGetData because it sets mSearchType, brandID and the category
		// ids that the request reads.
		init();
		startGetData(mSearchType,1);
		makeFailView(mSearchType);
		if(10 == mBrandShowType){
			// Only in showType 10. Message 41266 is posted to this activity's own handler so
			// setAdverts runs from there with the banner type.
			bannerbar.init(true, true, false, true, false);
			this.putBanner(AdvertisementManager.AdvType.GuideBrandPromos, bannerbar);
			HardWare.sendMessage(handler, 41266, AdvertisementManager.AdvType.GuideBrandPromos);
		}
		// Registered under hashCode; onDestroy unregisters it with the same value.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}
	
	private void initDialog() {
		// The dialog can be cancelled with back but not by touching outside. Cancelling posts
		// RequireCancel with key to the application handler and shows the fail view, so the user
		// can retry from there.
		pd=new ProgressDialog(this);
		pd.setMessage("正在获取信息...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				showFailView(true);
			}
		});
	}
	
	

	private void findViews() {	
		// The title bar is given this activity, and the brand image is sized through
		// setViewLayoutParams.
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		pullview_brand = (PullToRefreshView)findViewById(R.id.pullview_brand);
		gridviewBrand = (GridView)findViewById(R.id.guide_brand_detail_gridview);
		categoryBar = (WccCategoryBar)findViewById(R.id.categoryBar);
		collectView = (WccCollectView)findViewById(R.id.collectView);
		shadeView = findViewById(R.id.shade);
		bannerbar = (WccBannerBar)findViewById(R.id.bannerbar);
		
		img_brand = (WccImageView) findViewById(R.id.img_brand);
		HardWare.setViewLayoutParams(img_brand, 0.1125, 1.0);
		
		// Two listeners of the same class, told apart by "left" and "right". The bar entries are
		// tagged "ALL" and "SORT", and those tags are used later with setItemTitle and
		// setSelectedState.
		ClickListener leftListener = new ClickListener(categoryBar, "left");
		ClickListener rightListener = new ClickListener(categoryBar, "right");
		
		WccCategoryBar.CategoryInfos categoryInfoLeft = new WccCategoryBar.CategoryInfos();
		WccCategoryBar.CategoryInfos categoryInfoRight = new WccCategoryBar.CategoryInfos();
		categoryInfoLeft.firstId = "-1" ;
		categoryInfoLeft.firstName = "全部分类";
		// Id "0" and its title match the default mSortType "0" and sortList[0].
		categoryInfoRight.firstId = "0";
		categoryInfoRight.firstName = "默认排序";
		categoryBar.addCategoty("ALL", categoryInfoLeft, R.color.wcc_color_10, R.drawable.icon_arrow_gray_down, leftListener);
		categoryBar.addCategoty("SORT", categoryInfoRight, R.color.wcc_color_10, R.drawable.icon_arrow_gray_down, rightListener);	
	}	

	private void initPopupWindow() {

		View sortView = getLayoutInflater().inflate(R.layout.popupwindow_one_list, null);
		listViewSort = (ListView)sortView.findViewById(R.id.list_sort);
		// Width -1 and height -2 are the match-parent and wrap-content layout values; the last
		// argument makes the popup focusable. The background and outside-touch settings let a tap
		// outside close it.
		sortPop = new PopupWindow(sortView, -1, -2,true);
		sortPop.setBackgroundDrawable(getResources().getDrawable(R.color.wcc_color_8));
		sortPop.setOutsideTouchable(true);
		sortPop.setTouchable(true);
		sortPop.update();	
		
		// The category popup holds two lists: the left list for first-level choices and the right
		// list for their children.
		View allView = getLayoutInflater().inflate(R.layout.popupwindow_two_list, null);	
		listViewLeft = (ListView)allView.findViewById(R.id.list_left);
		listViewRight = (ListView)allView.findViewById(R.id.list_right);
		allPop = new PopupWindow(allView, -1, -2,true);
		allPop.setBackgroundDrawable(getResources().getDrawable(R.color.wcc_color_8));
		allPop.setOutsideTouchable(true);
		allPop.setTouchable(true);
		allPop.update();		
	}

	private void setListeners() {
		collectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are blocked only while this handler runs. The follow request is
				// asynchronous, so the button is enabled again right after sending, not after the
				// reply.
				collectView.setClickable(false);
				collectView.startAnimation(WccCollectView.AnimationType1);
				if(brandInfo != null){
					if(WccConfigure.getIsUserLogin(context)){
						// The current follow state picks the request: a followed brand sends
						// unfollow (194), and any other brand sends follow (193). Users who are
						// not logged in are sent to login instead.
						if(brandInfo.isFollowed()){
							dropGuideFollow();
						} else {
							desireGuideFollow();
						}
					} else {
						MainActivity.loginFirst(GuideTwoColumnsShowActivity.this, true, false);
					}
				} 

				collectView.setClickable(true);
			}
		});
		
		listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {

				// The tapped position becomes the sort type, e.g. position 1 gives "1" and the
				// title sortList[1]; the list is reloaded from page 1.
				mSortType = pos + "";
				startGetData(mSearchType,1);
				categoryBar.setItemTitle("SORT", sortList[pos]);
				sortPop.dismiss();

				
				// Reports differ by mode: goods search sends main,second,sort ids, and brand mode
				// sends brandID,sort.
				if(1 == mSearchType){
					WccReportManager.getInstance(context).addReport(context, "Classify.Order", "NewPromotion", 
							mMainCateId + "," + mSecondCateId + "," + mSortType);
				} else if(2 == mSearchType) {
					WccReportManager.getInstance(context).addReport(context, "Brand.Order", "NewPromotion", 
							brandID + "," + mSortType);
				}
			}
		});
		
		listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					
				// In goods search, the left list holds second-level ids, so a tap applies one at
				// once. In brand mode, the left id only goes to mTmpId, because the brand request
				// needs both MainCateId and SubCateId.
				if(1 == mSearchType){
					mSecondCateId = leftCategoryList.get(pos).getId();
				} else if(2 == mSearchType) {
					mTmpId = leftCategoryList.get(pos).getId();
				}
				
				// The adapter is rebuilt so the highlight moves to the tapped row.
				leftCatePosition = pos;
				showLeftAdapter();
				
				// If the tapped category has children, the right list opens instead of loading. It
				// restores the earlier right highlight only when the tapped item is the applied
				// main category. Example: applied main "5" with right row 2 highlighted; tapping
				// "5" highlights row 2 again, while tapping "7" clears it to -1.
				rightCategoryList = leftCategoryList.get(pos).getChildren();
				if(rightCategoryList != null && rightCategoryList.size()>0){
					if(mMainCateId == null || !mMainCateId.equals(mTmpId)){
						rightCatePosition = -1;
					} else {
						rightCatePosition = rightTmpPosition;
					}
					
					showRightAdapter();
				} else {

					// A leaf tap in brand mode applies the category as main with sub "0", then
					// loads page 1 and closes the popup.
					if(2 == mSearchType){
						mMainCateId = leftCategoryList.get(pos).getId(); 
						mSecondCateId = "0";
					}
					categoryBar.setItemTitle("ALL", leftCategoryList.get(pos).getName());					
					startGetData(mSearchType,1);
					allPop.dismiss();
					
					
					if(1 == mSearchType){
						WccReportManager.getInstance(context).addReport(context, "Classify.Commodity", "NewPromotion", 
								mMainCateId + "," + mSecondCateId);
					} else if(2 == mSearchType) {
						WccReportManager.getInstance(context).addReport(context, "Brand.Commodity", "NewPromotion", 
								brandID + "," + mMainCateId + "," + mSecondCateId);
					}
				}
			}
		});
		
		listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				
				// A right-list tap applies the held left id as main (brand mode) and the child id
				// as second level, then reloads page 1.
				if(2 == mSearchType){
					mMainCateId = mTmpId; 
				} 
				mSecondCateId = rightCategoryList.get(pos).getId();
				startGetData(mSearchType,1);
				rightCatePosition = pos;
				categoryBar.setItemTitle("ALL", rightCategoryList.get(pos).getName());
				allPop.dismiss();
				
				
				if(1 == mSearchType){
					WccReportManager.getInstance(context).addReport(context, "Classify.Commodity", "NewPromotion", 
							mMainCateId + "," + mSecondCateId);
				} else if(2 == mSearchType) {
					WccReportManager.getInstance(context).addReport(context, "Brand.Commodity", "NewPromotion", 
							brandID + "," + mMainCateId + "," + mSecondCateId);
				}
				
			}
		});
		
		// Runs on every dismissal, from item taps, the bar toggle or outside touches, so the shade
		// and the bar highlight are always reset.
		allPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				shadeView.setVisibility(View.GONE);
				categoryBar.setSelectedState("ALL", false, 0);
	
			}
		});
		
		sortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				shadeView.setVisibility(View.GONE);
				categoryBar.setSelectedState("SORT", false, 0);
	
			}
		});
	}

	private void init() {

		mTitle = getIntent().getStringExtra("title");
		// searchType defaults to 0 and showType to 9 when the extras are absent.
		mSearchType = getIntent().getIntExtra("searchType", 0);
		keyWords = getIntent().getStringExtra("keyWords");
		needcategoryBar = getIntent().getBooleanExtra("needCategoryBar", false);
		mBrandShowType = getIntent().getIntExtra("showType", 9);
		
		if(1 == mSearchType){
			mMainCateId = getIntent().getStringExtra("MainCateId");
			// Goods search uses the two-column goods holder and hides the collect button. Brand
			// mode, below, uses the brand result holder and shows it.
			mListAdapter = new WccListAdapter(LayoutInflater.from(context),handler,mImagesnotifyer,WccViewHolder.HolderType.GuidePealsTwoColomn,true,context);	
			collectView.setVisibility(View.GONE);
		} else if(2 == mSearchType) {
			brandID = getIntent().getStringExtra("brandID");
			mListAdapter = new WccListAdapter(LayoutInflater.from(context),handler,mImagesnotifyer,WccViewHolder.HolderType.GuideBrandSearchResult,true,context);	
			collectView.setImageResource(R.drawable.guide_brand_collect);
			collectView.setVisibility(View.VISIBLE);
			this.setActTag(43);
		}

		// Foot mode 2 and the scroll listener are set up once here; the refresh listener is
		// replaced each time data arrives.
		pullview_brand.setAdapter(mListAdapter);
		pullview_brand.setFootMode(2);
		pullview_brand.setOnScrollListener();
		
		// The title comes from the "title" extra, or else from the keywords; a brand reply may
		// replace it later with the brand name.
		if(Validator.isEffective(mTitle)) {
			titleBar.setTitle(mTitle);
		} else if(Validator.isEffective(keyWords)) {
			titleBar.setTitle(keyWords);
		}
		
		if(needcategoryBar){
			categoryBar.setVisibility(View.VISIBLE);
		} else {
			categoryBar.setVisibility(View.GONE);
		}
		
		// The same value, getCommonGridViewSpace(2) minus 5, is used for the side padding and for
		// the column spacing.
		int pading = HardWare.getCommonGridViewSpace(2)-5;
		gridviewBrand.setPadding(pading, 0, pading, 0);
		gridviewBrand.setHorizontalSpacing(pading);
		gridviewBrand.setSelector(R.color.transparent);
	}	
	
	private void makeFailView(final int searchType){
		failView = (ImageTextView) findViewById(R.id.failview);
		// Retry reloads page 1 for the searchType captured here.
		this.setFailView(failView,new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGetData(searchType,1);
			}
		});

	}
	
	//////////////////////////
	/////以下为数据和消息相关///
	//////////////////////////
	
	private void startGetData(int searchType,int pageNum){
		// Picks the request builder by search type. Unknown types send nothing, and the screen
		// keeps its current state.
		switch (searchType) {
		case 1:
			startGetGuideGoodsData(pageNum);
			break;
		case 2:
			startGetBrandData(pageNum);
			break;		
		default:
			break;
		}
	}
	
	private void startGetGuideGoodsData(int pageNum) {

		mPageNum = pageNum;
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key + "@guide_goods");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 173);
		mapArgs.put("PurchasableSheetType", PurchasableSheet.PurchasableSheetType.GuideSearch);
		if(Validator.isEffective(keyWords)){
			mapArgs.put("SearchKey", keyWords);
		}
		if(Validator.isEffective(mMainCateId)){
			mapArgs.put("MainCateId", mMainCateId);
		}
		if(Validator.isEffective(mSecondCateId)){
			mapArgs.put("SecondCateId", mSecondCateId);
		}
		if(Validator.isEffective(mSortType)){
			mapArgs.put("SortType", mSortType);
		}
		mapArgs.put("PageNum", pageNum+"");
		mapArgs.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}	

	
	private void startGetBrandData(int pageNum) {

		mPageNum = pageNum;
		
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key + "@brand");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 189);
		mapArgs.put("ShowType", mBrandShowType);
		if(Validator.isEffective(brandID)){
			mapArgs.put("BrandStoreId", brandID);
		}
		if(Validator.isEffective(mMainCateId)){
			mapArgs.put("MainCateId", mMainCateId);
		}
		if(Validator.isEffective(mSecondCateId)){
			mapArgs.put("SubCateId", mSecondCateId);
		}
		if(Validator.isEffective(mSortType)){
			mapArgs.put("SortType", mSortType);
		}
		mapArgs.put("PageNum", pageNum+"");
		mapArgs.put("CityId", BrandConfigure.getSelectedCityId(context));
		mapArgs.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}	
		
	/**
	 * Created in onCreate, so it handles messages on the main thread. The whole switch sits in
	 * try/catch, so a bad cast or a missing view only prints a stack trace.
	 */
	class ShowHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
				try {		
					switch(msg.what){
						case 41266:
							// obj carries the advert type. The brand image is shown only while the
							// banner bar is shown.
							int type = (Integer)msg.obj;
							if(type == AdvertisementManager.AdvType.GuideBrandPromos){
								setAdverts(type);
								if(bannerbar.isShown()){
									img_brand.setVisibility(View.VISIBLE);
								}else{
									img_brand.setVisibility(View.GONE);
								}
							}
							break;
										
						case MessageConstant.SearchFinished:
							// arg1 is the DataType of the request that finished.
							switch (msg.arg1) {
								
								case 173:
									showGuideGoodsContent();
									break;	
								case 189:
									showBrandContent();
									break;								
								case 193:
									// A follow reply must be a String[] of exactly two entries,
									// with a status first. "0" (added) and "1" (already followed)
									// both mark the brand followed. Any other status shows the
									// second entry if it is non-empty, and any other shape shows
									// the generic error toast.
									String[]results = (String[])msg.obj;
									if(results != null && results.length == 2 ){
										if("254".equals(results[0])){	
											HardWare.ToastShort(context, "网络服务异常,操作失败!");
										} else if("100".equals(results[0])){
											MainActivity.loginException(context); 
										} else if("0".equals(results[0])){
											if(brandInfo != null){
												brandInfo.setIsFollowed(true);
												collectView.setSelected(true);
												HardWare.ToastShort(context, "添加收藏成功!");
											}
										} else if("1".equals(results[0])){
											if(brandInfo != null){
												brandInfo.setIsFollowed(true);
												collectView.setSelected(true);
												HardWare.ToastShort(context, "您已经收藏了该品牌!");
											}
										} else if(Validator.isEffective(results[1])) {
											HardWare.ToastShort(context, results[1]);
										}
									} else {
										HardWare.ToastShort(context, "网络服务异常,操作失败!");
									}						
									break;
								case 194:	
									// An unfollow reply must have exactly three entries. Both "0"
									// and "1" mark the brand unfollowed, and the other cases
									// mirror the follow reply.
									String[]results2 = (String[])msg.obj;
									if(results2 != null && results2.length == 3  ){
										if("254".equals(results2[0])){		
											HardWare.ToastShort(context, "网络服务异常,操作失败!");
										} else if("100".equals(results2[0])){
											MainActivity.loginException(context); 
										} else if("0".equals(results2[0])){
											if(brandInfo != null){
												brandInfo.setIsFollowed(false);
												collectView.setSelected(false);
												HardWare.ToastShort(context, "取消收藏成功!");
											}
										} else if("1".equals(results2[0])){
											if(brandInfo != null){
												brandInfo.setIsFollowed(false);
												collectView.setSelected(false);
												HardWare.ToastShort(context, "您已经取消收藏了!");
											}
										} else if(Validator.isEffective(results2[1])) {
											HardWare.ToastShort(context, results2[1]);
										}
									} else {
										HardWare.ToastShort(context, "网络服务异常,操作失败!");
									}					
									break;	
								default:
									break;
							}
							break;
						case MessageConstant.SHOW_DIALOG:
							// Example: a page-2 brand load (mPageNum 2, arg1 189) shows no dialog,
							// while a follow request (arg1 193) always does, with the shorter
							// message.
							if(pd != null && (mPageNum == 1 || 193 ==msg.arg1 || 194==msg.arg1)){
								if(193 ==msg.arg1 || 194==msg.arg1){
									pd.setMessage("正在请求..");
								}else{
									pd.setMessage("正在获取信息...");
								}
								pd.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if(pd != null && pd.isShowing()) pd.dismiss();
							break;
						case MessageConstant.ImageChanged:
							// This local shadows the field key and holds an image tag, the same
							// info.toString() string that ImageListener sends.
							String key = (String)msg.obj;
							mImagesnotifyer.UpdateView(key);
							break;						
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	///////////////////////////
	///导购商品展示
	///////////////////////////
	
	private void showGuideGoodsContent() {

		// The list and fail view are hidden first, then the result is read under
		// key+"@guide_goods". A non-empty sheet is shown, a null sheet gives the fail view, and an
		// empty one gives the fail view with the sheet's message.
		pullview_brand.setVisibility(View.GONE);
		hideFailView();
		PurchasableSheetAgent agent = DataProvider.getInstance(context).getPurchasableSheetAgent(key + "@guide_goods");
		purchasableSheet = (PurchasableSheet)agent.getCurData();
		if(purchasableSheet != null && purchasableSheet.getSize()>0){
			
			if(purchasableSheet.getCategoryRootNode() != null) {
				categoryNode = purchasableSheet.getCategoryRootNode();
			}		
			
			showGuideListView(agent.hasError());
		} else if(purchasableSheet == null ) {
			showFailViewNoToast(agent.hasError());
		} else {
			showFailViewNoToast(agent.hasError(),purchasableSheet.getMessage());
		}

	}
	
	
	///////////////////////////
	///导购品牌收藏关注商品助手方法
	///////////////////////////
	
	private void desireGuideFollow() {
		// The follow request uses the bare key, not a suffixed one, with brand type 2 and the
		// brand id.
		if(brandInfo != null){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 193);
		mapArgs.put("BrandType", 2);
		mapArgs.put("Id",brandInfo.getId());
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}
	/**
	 * Unfollow sends the id inside a JSON array string under "JsonArray", not as a single "Id".
	 */
	private void dropGuideFollow() {
		if(brandInfo != null){
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key);
			mapArgs.put("Callback", handler);
			mapArgs.put("DataType", 194);
			mapArgs.put("BrandType", 2);
			JSONArray array = new JSONArray();
			array.put(brandInfo.getId());
			mapArgs.put("JsonArray",array.toString());
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}
	
	private void showGuideListView(boolean haserror) {
		
		// The grid click and the refresh listener are replaced on every reply. A click opens the
		// detail screen with the item at that position in purchasableSheet.
		gridviewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				PurchasAble info = (PurchasAble) purchasableSheet.getItem(pos);
				Intent intent = new Intent(context,GuideCommodityDetailActivity.class);
				intent.putExtra("pearlbase_info", info);
				startActivity(intent);
				
			}
		});
		
		pullview_brand.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onRefresh() {
				
			}
			
			// Load-more requests the page number supplied by the pull view; the other callbacks do
			// nothing.
			@Override
			public void onMore(int page) {
				startGetGuideGoodsData(page);
			}
			
			@Override
			public void onGetPageData() {
				
			}


		});
		
		pullview_brand.setVisibility(View.VISIBLE);
		// The view is shown again and handed the sheet; onComplete receives the agent's error
		// flag.
		pullview_brand.setData(purchasableSheet);
		pullview_brand.onComplete(haserror);	
	}
	
	
	////////////////////
	//品牌信息展示
	////////////////////
	
	private void showBrandContent() {

		// A null brand gives the fail view. Otherwise the banner parts (showType 10), title,
		// category tree, collect state and item list are updated in turn.
		pullview_brand.setVisibility(View.GONE);
		hideFailView();
		BrandInfoAgent agent = DataProvider.getInstance(context).getBrandInfoAgent(key + "@brand");
		brandInfo = (BrandInfo)agent.getCurData();
		if(brandInfo == null ){
			showFailViewNoToast(agent.hasError());
		} else {
			
			if(10 == mBrandShowType){
				/**banner*/
				showBrandImage(brandInfo);
				showPromotionPrice(brandInfo);
				bannerbar.updateItemBottom();
				if(bannerbar.isShown()){
					img_brand.setVisibility(View.VISIBLE);
				}else{
					img_brand.setVisibility(View.GONE);
				}
			}
			
			if(Validator.isEffective(brandInfo.getName())){
				titleBar.setTitle(brandInfo.getName());
			}
			
			if(brandInfo.getCategoryRootNode() != null) {
				categoryNode = brandInfo.getCategoryRootNode();
			}
			
			// The collect button shows followed only for a logged-in user; otherwise it is always
			// shown unselected.
			if(WccConfigure.getIsUserLogin(context)){
				collectView.setSelected(brandInfo.isFollowed());
			} else {
				collectView.setSelected(false);
			}
			collectView.startAnimation(WccCollectView.AnimationType2);

			listBrand = brandInfo.getPearls();
			// Brand items are shown only when the list is non-empty; otherwise the fail view shows
			// the brand's message.
			if(listBrand != null && listBrand.size()>0){
				showBrandListView(agent.hasError());
			} else {
				showFailViewNoToast(agent.hasError(),brandInfo.getMessage());
			}
		}
	}
	
	
	private void showBrandListView(boolean haserror) {
		
		gridviewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// The clicked item is opened and reported only when it is non-null.
				PearlBaseInfo info = (PearlBaseInfo) listBrand.getItem(pos);
				if(info != null){
					Intent intent = new Intent(context,GuideCommodityDetailActivity.class);
					intent.putExtra("pearlbase_info", info);
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context, "Click.Commodity", "NewPromotion", info.getPearlId3());
				}
			}
		});
		
		pullview_brand.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onMore(int page) {
				startGetBrandData(page);
			}

			@Override
			public void onGetPageData() {
				
			}

		});
		
		pullview_brand.setVisibility(View.VISIBLE);
		pullview_brand.setData(listBrand);
		pullview_brand.onComplete(haserror);	
	}
	
	private void showBrandImage(BrandInfo info){
		// LoadBitmap returns the bitmap now or null, and the listener reports it later. The tag
		// info.toString() lets UpdateView find img_brand, and the default picture is shown in the
		// meantime.
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		mImagesnotifyer.putTag(info.toString(), info, img_brand);
		if(bmp != null ){
			img_brand.setImageBitmap(bmp);
		} else {
			img_brand.setImageResource(R.drawable.img_wccdefault);
		}	
		bannerbar.setItemBottomLeftVisible(true);
	}
	
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;
		ImageListener(ImageAble image){
			this.info = image;
		}
		@Override
		public void OnImageUpdate() {
			if(info != null ){
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}			
		}
	}

	private void showPromotionPrice(BrandInfo info){
		PriceInfo priceInfo = info.getPriceInfo();
		if(priceInfo != null ){
			// With a price, the first right slot gets the symbol plus price (e.g. "¥" and "99"
			// give "¥99") and the second gets the suffix. With no price or no PriceInfo, both are
			// cleared with null.
			if(Validator.isEffective(priceInfo.getPrice())){
				bannerbar.setItemBottomRight1Content(priceInfo.getCurrencySymbol()+priceInfo.getPrice());
				bannerbar.setItemBottomRight2Content(priceInfo.getSuffix());
			} else {
				bannerbar.setItemBottomRight1Content(null);
				bannerbar.setItemBottomRight2Content(null);
			}
		} else {
			bannerbar.setItemBottomRight1Content(null);
			bannerbar.setItemBottomRight2Content(null);
		}	
	}	
	
	//////////////////////////
	///barClickListener
	//////////////////////////
	
	private String[] sortList = { "默认排序", "价格从高到低", "价格从低到高" };
	/**
	 * Positions use -1 for no highlight. rightTmpPosition keeps the right highlight of the applied
	 * category from when the popup opened, so returning to that left item restores it.
	 */
	private List<CategoryNode> leftCategoryList;
	private List<CategoryNode> rightCategoryList;
	private int sortCatePosition = 0;
	private int leftCatePosition = -1;
	private int rightCatePosition = -1;
	private int rightTmpPosition;

	private class ClickListener extends WccCategoryBar.BarClickListener {

		private String position;
		public ClickListener(WccCategoryBar categoryBar, String pos) {
			// Qualified super call, needed because BarClickListener is an inner class of
			// WccCategoryBar and must be bound to this bar instance.
			categoryBar.super();
			position = pos;
			
		}
		
		@Override
		public void onBarClick(View view) {
			
			if("left".equals(position)){
				
				if(categoryNode == null) {
					return;
				}
				
				// Closes the sort popup, so only one popup is ever open at a time.
				sortPop.dismiss();


				if(listViewLeft != null && listViewRight != null){
					// The right list is used only when the tree's depth is above 2.
					if(categoryNode.getDepth()>2){
						listViewRight.setVisibility(View.VISIBLE);
					}else {
						listViewRight.setVisibility(View.GONE);
					}
				}

				
				// Finds the applied category in the left list. Goods search looks up the
				// second-level id, while brand mode looks up the main id and resets mTmpId to it.
				if(1 == mSearchType){
					leftCatePosition = categoryNode.getChildPosition(mSecondCateId);
				} else if(2 == mSearchType) {
					leftCatePosition = categoryNode.getChildPosition(mMainCateId);
					mTmpId = mMainCateId;
				}
				
				leftCategoryList = categoryNode.getChildren();
				if(leftCategoryList != null && leftCategoryList.size()>0){
					
					// Right-list state is rebuilt only when the applied id is found among the
					// children.
					if(leftCatePosition >=0) {
						CategoryNode child = leftCategoryList.get(leftCatePosition);
						rightCatePosition = child.getChildPosition(mSecondCateId);	
						rightTmpPosition = rightCatePosition;
						rightCategoryList = child.getChildren();
						showLeftAdapter();
						if(categoryNode.getDepth()>2){
							showRightAdapter();
						}
					} 
				}

				// The bar button toggles: a second tap closes the popup, which also clears the
				// shade through the dismiss listener.
				if(allPop.isShowing()){
					allPop.dismiss();
				} else {
					shadeView.setVisibility(View.VISIBLE);
					allPop.showAsDropDown(categoryBar);
					categoryBar.setSelectedState("ALL", true, 0);
				}	
			} else if("right".equals(position)) {
				
				allPop.dismiss();
				// Restores the sort highlight from mSortType before showing the list.
				sortCatePosition = DataConverter.parseInt(mSortType);
				showSortAdapter();
				
				if(sortPop.isShowing()){
					sortPop.dismiss();
				} else {
					shadeView.setVisibility(View.VISIBLE);				
					sortPop.showAsDropDown(categoryBar);
					categoryBar.setSelectedState("SORT", true, 0);
				}
			}

		}

		@Override
		public void selectorCategory(String Tag) {
		}
	};
	
	private void showSortAdapter() {

		// A fresh adapter is built each time. Depth 0 is passed when no category tree has arrived.
		adapterSort = new CategoryAdapter(context, "ONE_LIST", sortCatePosition,-1,-1,categoryNode == null ? 0 : categoryNode.getDepth());
		listViewSort.setAdapter(adapterSort);
		listViewSort.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		if(sortList != null){
			adapterSort.data = sortList;
			listViewSort.setSelection(sortCatePosition);
			adapterSort.notifyDataSetChanged();
		}
	}
	
	private void showLeftAdapter() {

		// Reads categoryNode.getDepth, so it needs a tree. The bar returns early without one, and
		// the left list is reachable only through that popup.
		adapterLeft = new CategoryAdapter(context, "TWO_LIST_LEFT", -1, leftCatePosition, -1,categoryNode.getDepth());
		listViewLeft.setAdapter(adapterLeft);
		listViewLeft.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(leftCategoryList != null ){
			adapterLeft.data = leftCategoryList.toArray();
			listViewLeft.setSelection(leftCatePosition);
			adapterLeft.notifyDataSetChanged();
		}

	}
	
	private void showRightAdapter() {

		adapterRight = new CategoryAdapter(context, "TWO_LIST_RIGHT", -1, -1, rightCatePosition,categoryNode.getDepth());
		listViewRight.setAdapter(adapterRight);
		listViewRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		if(rightCategoryList == null){
		}
		
		// "-1" is the id given to the all-categories entry in findViews. In that case, or with no
		// children, the right list is set INVISIBLE, which keeps its space in the layout.
		if(rightCategoryList != null && rightCategoryList.size()>0 && !"-1".equals(mMainCateId)){
			adapterRight.data = rightCategoryList.toArray();
			listViewRight.setVisibility(View.VISIBLE);
			listViewRight.setSelection(rightCatePosition);
			adapterRight.notifyDataSetChanged();
		} else {
			listViewRight.setVisibility(View.INVISIBLE);
			adapterRight.notifyDataSetChanged();
		}

	}

	////////////////////////////
	///内存销毁
	///////////////////////////
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failure in closing the banner or unregistering is swallowed, so the cleanup below
		// still runs; unregister uses the hashCode from registration.
		try {
			bannerbar.close();
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}
		bannerbar = null;
		
		if(resultCache != null){
			resultCache.clear();
		}
		
		if(mImagesnotifyer != null){
			mImagesnotifyer.Clear();
		}
		pullview_brand=null;
		gridviewBrand=null;
		categoryBar=null;	
		
		if(purchasableSheet != null){
			purchasableSheet.clear();
			purchasableSheet = null;
		}
		if(listBrand != null){
			listBrand.clear();
			listBrand = null;
		}	
			listViewSort=null;
			listViewLeft=null;
			listViewRight=null;
			adapterSort = null;
			adapterLeft=null;
			adapterRight=null;
	}

}
