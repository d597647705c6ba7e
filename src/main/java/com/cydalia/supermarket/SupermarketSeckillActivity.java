/*
 * Shows a supermarket flash-sale screen by chaining three requests: a landmark status, then the
 * store list, then pages of goods per store. Each request is posted to the application handler
 * with mHandler as callback and a key built from this activity's hashCode. Replies come back to
 * mHandler, which shows or hides the progress dialog and, on results, builds a horizontal brand
 * bar and a ViewPager with one pull-to-refresh grid per store. Bar and pager stay in step through
 * mBrandPos, which only UpdateBrandBarItem changes. onResume decides which request to start, and
 * onDestroy frees the per-store data agents under the same keys.
 */
package com.cydalia.supermarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandInfoAgent;
import com.cydalia.brand.NewPearlBaseActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LandMarkItemInfo;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupermarketSeckillActivity extends WccActivity 
{
	private String TAG = "SupermarketSeckillActivity";
	private Context mContext = this;
	protected BrandDataProvider		mBrandDataProvider;
	private ProgressDialog			mProDialog;
	private LayoutInflater			mLayoutInflater;
	private int 					mScreenWidth;
	/**
	 * Grid adapter of each store page, keyed by the store's index in mStoreInfos; createPageViews
	 * fills it, and listeners read it with mBrandPos to reach the visible page.
	 */
	private Map<Integer, WccListAdapter>	mGridViewAdapters;
	private String         			mCityId;

	private HorizontalScrollView    mHScrollViewBrandBar;
	private LinearLayout            mLinearLayoutBrandBar;
	/**
	 * Index of the selected store, shared by the brand bar, the pager and the grid listeners; it
	 * starts at the first store.
	 */
	private int            			mBrandPos = 0;
	/**
	 * Number of stores last shown; createPageViews builds this many pages.
	 */
	private int            			mBrandSize;   
	private int            			mBrandWidth;
	private float					mBrandTextSize;
	private ViewPager				mViewPager;
	private	FrameLayout				mNodataFrame;
	private MyPagerAdapter 			mPagerAdapter;
	
	private ImagesNotifyer	    	mImagesnotifyer;
	private List<StoreInfo>         mStoreInfos;
	private boolean					isShowImage = true;
	/**
	 * Grid padding and spacing chosen in onCreate from the screen width; being static, every
	 * instance and getSpace see the last value set.
	 */
	private static int 				mSpace = 20;
	/**
	 * Key of the most recent request; each start method overwrites it, so cancelling the dialog
	 * acts on the latest one.
	 */
	private String mKey;
	private String mLandMarkId = null;
	/**
	 * onResume treats a non-effective value as the first resume and then copies mLandMarkId here.
	 */
	private String mLastLandMarkId = "";
	/**
	 * Cleared by status code 2 of the landmark reply; later resumes then only show a toast instead
	 * of requesting again.
	 */
	private boolean isSupportBuy = true;
	/**
	 * Cleared by status code 1 of the landmark reply; later resumes then show the empty view.
	 */
	private boolean hasData = true;
	private Handler mHandler;
	/**
	 * Page number of the last goods request; the dialog is only shown for page 1, so loading
	 * further pages runs without it.
	 */
	private int curPage = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.supermarketseckill);
		mScreenWidth = HardWare.getScreenWidth(this);
        // The screen width picks the spacing band, e.g. 400 pixels falls in the second band and
        // gives 18, while 240 or less gives 9.
        if (mScreenWidth > 480) {
        	mSpace = 20;
        } else if (mScreenWidth > 320) {
        	mSpace = 18;
        } else if (mScreenWidth > 240) {
        	mSpace = 12;
        } else  {
        	mSpace = 9;
        }
        // City from the brand settings, falling back to the general configuration when that is
        // null.
        mCityId =BrandConfigure.getSelectedCityId(mContext);
    	if (mCityId == null) {
    		mCityId = WccConfigure.getSelectedCityId(this);
    	}
        mLayoutInflater = LayoutInflater.from(this);
        mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface i) {
				// cancel the pending request for the current key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				// After cancelling, the screen is redrawn from what is already loaded: for the
				// landmark request, the stored store list or the empty view; for a goods page,
				// whatever the agent holds for that key. A brand-list key matches neither branch,
				// so only the cancel is sent.
				if(mKey.contains("@landmark")){		
					if(mStoreInfos == null || mStoreInfos.size() == 0){
						showNoData(true);
		       		} else {							
		   				showBrandBar(mStoreInfos);					
		   				showContent();
		       		}
				} else if(mKey.contains("@PageData")){
					showPageContent(mKey);
				}
			}
		});
        mImagesnotifyer = new ImagesNotifyer();
        mBrandDataProvider = BrandDataProvider.getInstance(mContext);
        mGridViewAdapters = new HashMap<Integer, WccListAdapter>();
        mHandler = new Handler() 
        {
            public void handleMessage(Message msg) 
            {
                super.handleMessage(msg);
                try {
					switch(msg.what)
					{
					// request started: show the progress dialog
					case MessageConstant.TabChanged:
						// The dialog appears only for the first page of a request other than the
						// store list (141); Brand and 140 each set their own loading text.
						if(141 != msg.arg1 && curPage == 1) {
							if(mProDialog != null)
							{
							if(WccBrandAgent.DataType.Brand == msg.arg1) {
								mProDialog.setMessage("正在获取超市商品信息...");
							} else if(140 == msg.arg1) {
								mProDialog.setMessage("正在获取超市信息...");
							}
							mProDialog.show();
							} 
						} 
					   break;	
						
					// request ended: hide the progress dialog
					case MessageConstant.PageChanged:
						if(mProDialog != null)
						{
							mProDialog.dismiss();
						}
						break;
						
					// result arrived
					case MessageConstant.SearchFinished:
						// Reply to startGetLandMark: the status comes from the configuration as a
						// string split on @, whose first part is the code, e.g. "255@msg" gives
						// code 255 and a toast showing msg.
						if(140 == msg.arg1){
							String strErrorCode = WccConfigure.getResidentLandmarkErrorMessage(mContext, mCityId, 1);
							if(Validator.isEffective(strErrorCode)){
								String[] code = strErrorCode.split("@");
								if("网络异常!".equals(code[0])){
									showNoData(true);
								} else if("0".equals(code[0])){
									// Code 0: request the store list for mLandMarkId and let the
									// main activity show its help image.
									startGetBrandInfos(null);
									HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.showSeckillHelpImg);
								} else if("1".equals(code[0])){
									hasData = false;
									showNoData(false);
								} else if("2".equals(code[0])){
									isSupportBuy = false;
									HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.turnToPoster);
								} else if("255".equals(code[0])){
									if(code.length > 1)
										Toast.makeText(mContext, code[1], Toast.LENGTH_SHORT).show();
									showNoData(true);
								}
							}
						} else if(141 == msg.arg1){
							// Reply to startGetBrandInfos: the list replaces mStoreInfos and both
							// the bar and the pages are rebuilt from it.
							mStoreInfos = (List<StoreInfo>)msg.obj;
							if(mStoreInfos == null || mStoreInfos.size() == 0){
								showNoData(false);
							} else {							
								showBrandBar(mStoreInfos);					
								showContent();
							}
						} else if(WccBrandAgent.DataType.Brand == msg.arg1){
							// Goods reply: obj carries the request key, which showPageContent
							// parses for the store index.
							showPageContent((String)msg.obj);
						}
						break;				
					// an image was loaded
					case MessageConstant.CLOSE_DIALOG:
						
						String key = (String)msg.obj;
						mImagesnotifyer.UpdateView(key);
						// Only the grid of the selected store is told to redraw.
						WccListAdapter gridAdapter = mGridViewAdapters.get(mBrandPos);
						if (gridAdapter != null)
							gridAdapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        };
        
        findViews();
        mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
		// The fail view retries from the start, with the landmark request.
		mNodataFrame.addView(super.makeFailView(true, new View.OnClickListener() {
			public void onClick(View v) {
				hideFailView();
				startGetLandMark();
			}
		}));
		
		// A configured landmark with an effective id lets onResume skip the landmark request and
		// ask for stores directly.
		LandMarkItemInfo landmark = WccConfigure.getShoppingLandMark4Seckill(mContext, BrandConfigure.getSelectedCityId(mContext));
		if(landmark != null && Validator.isEffective(landmark.getId()))
			mLandMarkId = landmark.getId();
    }
    
    private void findViews() {
    	mHScrollViewBrandBar = (HorizontalScrollView)findViewById(R.id.supermk_seckill_hscrollview);
    	mLinearLayoutBrandBar = (LinearLayout)findViewById(R.id.lL_supermk_seckill_brand);   
    	mViewPager = (ViewPager)findViewById(R.id.viewpager_supermk_seckill);
    	mNodataFrame = (FrameLayout)findViewById(R.id.seckill_results);
    }


	/**
	 * Rebuilds the bar with one item per store, labelled brand name plus store name and tagged
	 * with its index for brandOnClickListener. Every item starts unselected;
	 * UpdateBrandBarItem(-1, mBrandPos) then marks the kept selection, -1 meaning there is no old
	 * item to reset.
	 */
	private void showBrandBar(List<StoreInfo> mStoreInfos){
		mBrandSize = mStoreInfos.size();
    	mNodataFrame.setVisibility(View.GONE);
    	mHScrollViewBrandBar.setVisibility(View.VISIBLE);
    	mLinearLayoutBrandBar.removeAllViews();
    	// Item width is a fixed fraction of the screen, e.g. 480 / 4.5 gives 106 pixels, so about
    	// four and a half items fit; scrollBrandBarTo uses the same width.
    	mBrandWidth = (int) (mScreenWidth/4.5);
		for (int i  = 0; i < mBrandSize; i++) {
			View view = mLayoutInflater.inflate(R.layout.supermarket_seckill_brandbar_item, null);
			TextView brand_name=(TextView) view.findViewById(R.id.tv_supermk_seckill_brand_name);
			TextView brand_name_big=(TextView) view.findViewById(R.id.tv_supermk_seckill_brand_name_big);
			brand_name.getLayoutParams().width = mBrandWidth;
			brand_name_big.getLayoutParams().width = mBrandWidth;
			String brandName = "";
			if(Validator.isEffective(mStoreInfos.get(i).getBrandName()))
				brandName += mStoreInfos.get(i).getBrandName();
			if(Validator.isEffective(mStoreInfos.get(i).getName()))
				brandName += mStoreInfos.get(i).getName();
			brand_name.setText(brandName);
			brand_name_big.setText(brandName);
			view.setTag(i);			
			mBrandTextSize = (float) (brand_name.getTextSize() - 1);
			view.setOnClickListener(brandOnClickListener);
			WccImageView img_select = (WccImageView)view.findViewById(R.id.img_supermk_seckill_brand_select);
			brand_name_big.setVisibility(View.GONE);
			brand_name.setVisibility(View.VISIBLE);
			img_select.setVisibility(View.INVISIBLE);
			mLinearLayoutBrandBar.addView(view);
		}
		UpdateBrandBarItem(-1, mBrandPos);
    }
    
    /**
     * Updates the bar before moving the pager; when onPageSelected runs, mBrandPos already equals
     * the page, so its UpdateBrandBarItem call does nothing.
     */
    View.OnClickListener brandOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	int pos = Integer.valueOf(v.getTag().toString()).intValue();
        	if (mBrandPos != pos) {
        		UpdateBrandBarItem(mBrandPos, pos);
        		mViewPager.setCurrentItem(mBrandPos);                
            }
        }
    };
    
    /**
     * Must run before mBrandPos takes the new index, since it compares against the old one. With
     * width 106, moving right to item 5 scrolls to (5 - 2) * 106 = 318, and moving left to item 3
     * scrolls to (3 - 1.5) * 106 = 159, keeping the target near the middle; negative targets for
     * the first items are clamped by smoothScrollTo.
     */
    private void scrollBrandBarTo(int pos) {
    	int moveTo;
    	if (mBrandPos > pos) {
    		moveTo = (int) ((pos-1.5) * mBrandWidth);
    	} else {
    		moveTo = (pos-2) * mBrandWidth;
    	}
		mHScrollViewBrandBar.smoothScrollTo(moveTo, 0);
    }
    
    /**
     * Swaps the small label for the big one and shows the marker on newpos, undoing both on oldpos
     * unless it is -1. It then scrolls the bar, records the index and files an access report for
     * the store's brand; equal positions do nothing at all.
     */
    private void UpdateBrandBarItem(int oldpos, int newpos) {
		if (oldpos != newpos) {
			View child;
			if(oldpos != -1){
				child = mLinearLayoutBrandBar.getChildAt(oldpos);
				TextView tv1 = (TextView)child.findViewById(R.id.tv_supermk_seckill_brand_name);
				TextView tv2 = (TextView)child.findViewById(R.id.tv_supermk_seckill_brand_name_big);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.GONE);
				WccImageView img_select = (WccImageView)child.findViewById(R.id.img_supermk_seckill_brand_select);
				img_select.setVisibility(View.INVISIBLE);
			}
			
			child = mLinearLayoutBrandBar.getChildAt(newpos);
			TextView tv1 = (TextView)child.findViewById(R.id.tv_supermk_seckill_brand_name);
			TextView tv2 = (TextView)child.findViewById(R.id.tv_supermk_seckill_brand_name_big);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			WccImageView img_select = (WccImageView)child.findViewById(R.id.img_supermk_seckill_brand_select);
			img_select.setVisibility(View.VISIBLE);
			scrollBrandBarTo(newpos);
			mBrandPos = newpos;
			if (mStoreInfos != null && newpos < mStoreInfos.size())
				WccReportManager.getInstance(mContext).addReport(mContext, "Access.Sup", "Supermarket", mStoreInfos.get(newpos).getBrandId(), mCityId);
        }
	}
    /**
     * Pages must exist before startGetPageData, because showPageContent finds the page view by
     * index in the adapter's list.
     */
    private void showContent()
    {
    	List<View> listPageViews = createPageViews();
        mPagerAdapter.setData(listPageViews);	
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setVisibility(View.VISIBLE);
        startGetPageData(mBrandPos, 1);
    }

	/**
	 * Uses the key format of startGetPageData; with no data yet the next page is 1, otherwise the
	 * promos list reports its next remote page.
	 */
	private int getNextPageInBigPage(int brandIndex)
	{
		String key = this.hashCode() + "@PageData" + brandIndex;
		BrandInfo brandInfo = mBrandDataProvider.getBrandInfoAgent(key).getCurData();
		if (brandInfo != null) 
		{
			return ((ListPageAble)brandInfo.getPromos()).getNextRemotePageNum();
		}
		else 
		{
			return 1;
		}
	}
	private void showPageContent(String key) {
		String[] ss = key.split("@PageData");
		BrandInfoAgent brandInfoAgent = mBrandDataProvider.getBrandInfoAgent(key);
		BrandInfo brandInfo = brandInfoAgent.getCurData();
		
		if (null == brandInfo) {
			showPageNoData(brandInfoAgent.hasError(), DataConverter.parseInt(ss[1]));
		} else {
			ListPageAble<PearlBaseInfo> list = brandInfo.getPromos();
			if (list != null && list.size()>0) {
				if(brandInfoAgent.hasError() && !HardWare.isNetworkAvailable(getApplicationContext())){
					Toast.makeText(mContext, "网络服务异常！", Toast.LENGTH_SHORT).show();
				}
				View view = mPagerAdapter.mListViews.get(DataConverter.parseInt(ss[1]));
				if (view != null) {
					PullToRefreshView pull_refresh_view = (PullToRefreshView) view
							.findViewById(R.id.supermk_seckill_pull_refresh_view);
					if(pull_refresh_view != null)
						pull_refresh_view.setVisibility(View.VISIBLE);
					View nodata_layout = view
							.findViewById(R.id.nodata_layout);
					if (nodata_layout != null) {
						nodata_layout.setVisibility(View.GONE);
					}
					pull_refresh_view.setData(list);
					pull_refresh_view.onComplete(brandInfoAgent.hasError());
				}
			} else {
				showPageNoData(brandInfoAgent.hasError(), DataConverter.parseInt(ss[1]));
			}
		}
	}
    /**
     * Builds one page per store, each with its own adapter registered under its index; the
     * listeners use mBrandPos rather than the loop index, so they always act on the selected
     * store.
     */
    private List<View> createPageViews() {
		List<View> pageViews = new ArrayList<View>();
		for(int i = 0; i< mBrandSize; i++ ){
			LinearLayout view = (LinearLayout)mLayoutInflater.inflate(R.layout.supermarket_seckill_content_item, null);
			
			PullToRefreshView pull_refresh_view = (PullToRefreshView) view
					.findViewById(R.id.supermk_seckill_pull_refresh_view);
			pull_refresh_view.setFootMode(2);
			pull_refresh_view.setOnScrollListener();
			pull_refresh_view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

				public void onRefresh() {
				}

				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// The visible window and the selected adapter's data go to
					// PullToRefreshView.free; any exception is only logged.
					int lastItem = totalItemCount - 2;
					 try {
						PullToRefreshView.free(firstVisibleItem, visibleItemCount, lastItem, mGridViewAdapters.get(mBrandPos).getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				public void onMore() {
					// Reaching the end requests the next remote page of the selected store.
					startGetPageData(mBrandPos, getNextPageInBigPage(mBrandPos));
				}

				public void onGetPageData() {
				}
			});	
			
			GridView gridView = (GridView)view.findViewById(R.id.supermk_seckill_gridview);
			gridView.setPadding(mSpace, 0, mSpace, 0);
			gridView.setHorizontalSpacing(mSpace);
			WccListAdapter gridAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, mImagesnotifyer, 53, isShowImage, mContext);
			pull_refresh_view.setAdapter(gridAdapter);
			mGridViewAdapters.put(i, gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					WccListAdapter adapter = mGridViewAdapters.get(mBrandPos);
					if(adapter == null || adapter.getData() == null) 
						return;
					// position indexes the adapter's data list, so a tap opens details for that
					// item.
					PearlBaseInfo pb = (PearlBaseInfo)adapter.getData().get(position);
					if(pb != null)
						startGoodsDetailActivity(pb);
				}
			});
			pageViews.add(view);
		}
		
		return pageViews;
	}
    
    protected void startGoodsDetailActivity(PearlBaseInfo pb) {
		// When a goods activity is configured, TargetServerChanged is sent first; the item itself
		// travels as the extra "pearlbase_info".
		if(BrandConfigure.hasGoodsActivity(mContext)){
			((WccApplication) getApplication()).getHardware()
					.sendMessage(MessageConstant.TargetServerChanged);
		}
		Intent intent = new Intent(mContext, NewPearlBaseActivity.class);
		intent.putExtra("pearlbase_info", pb);
		startActivity(intent);
	}
	/**
	 * When hasNet is true, a tap-to-refresh image reloads page 1 of that store; when false, a
	 * static no-data image ignores taps. The network toast depends only on the device, not on
	 * hasNet.
	 */
	private void showPageNoData(boolean hasNet, final int bigPageNum) {
		if(!HardWare.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(this, "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		// The view and the retry both use bigPageNum.
		View view = mPagerAdapter.mListViews.get(bigPageNum);
		if (view != null) {
			PullToRefreshView pull_refresh_view = (PullToRefreshView) view
					.findViewById(R.id.supermk_seckill_pull_refresh_view);
			pull_refresh_view.setVisibility(View.GONE);
			RelativeLayout nodata_layout = (RelativeLayout) view
					.findViewById(R.id.nodata_layout);
			nodata_layout.setVisibility(View.VISIBLE);
			ImageTextView imageTextView = (ImageTextView) view
					.findViewById(R.id.nodata_img);						
			if(hasNet){
				imageTextView.setText("点击刷新");
				imageTextView.setImageResource(R.drawable.click2update);
				imageTextView.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v) {
						startGetPageData(bigPageNum, 1);
					}
				});
			} else {
				imageTextView.setText("");
				imageTextView.setImageResource(R.drawable.nodata);
				imageTextView.setClickable(false);
			}
		}
	}

	/**
	 * Screen-wide empty state: hides bar and pager and shows the inherited fail view, passing
	 * hasNet on.
	 */
	private void showNoData(boolean hasNet) {
		mHScrollViewBrandBar.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		showFailView(hasNet);
	}
	
	/**
	 * On the first resume, a configured landmark requests stores directly; otherwise the id
	 * becomes "0", the landmark is requested and a report is filed. Later resumes act only on
	 * stored state: an unsupported city shows a toast, no data shows the empty view, and a missing
	 * store list restarts from the landmark.
	 */
	protected void onResume() {
		if(!Validator.isEffective(mLastLandMarkId)){
			if(Validator.isEffective(mLandMarkId)){
				startGetBrandInfos(null);
			} else {
				mLandMarkId = "0";
				startGetLandMark();
				WccReportManager.getInstance(mContext).addReport(mContext, "Switch.LowSeckill", "Supermarket", null, mCityId);
			}
			mLastLandMarkId = mLandMarkId;
		} else if(isSupportBuy == false){
			Toast.makeText(mContext, "当前城市暂未开通", Toast.LENGTH_SHORT).show();
		} else if(hasData == false){
			showNoData(false);
		} else if(mStoreInfos == null){
			hideFailView();
			startGetLandMark();
		} 
	    super.onResume();
	    
	}
	
	/**
	 * Frees each store's agent under the same key startGetPageData built and releases the store
	 * before dropping the list; then the views are emptied and references cleared.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mImagesnotifyer != null) {
			mImagesnotifyer.Clear();
		}		
		if(mStoreInfos != null){			
	        for(int i = 0; i< mStoreInfos.size(); i++){
	        	String key = this.hashCode() + "@PageData" + i;
	           	mBrandDataProvider.freeAgent(key);
	           	mStoreInfos.get(i).Release();
	        }
	        mStoreInfos = null;
		}
		if (mGridViewAdapters != null) {
			mGridViewAdapters.clear();
			mGridViewAdapters = null;
		}
		mLinearLayoutBrandBar.removeAllViews();
		mHScrollViewBrandBar.removeAllViews();
		mViewPager.removeAllViews();
		
		if (mProDialog != null) {
			mProDialog.dismiss();
		}
		mProDialog = null;
		mLinearLayoutBrandBar = null;
		mHScrollViewBrandBar = null;
		mViewPager = null;
	}

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Each new intent files the same switch report as the first resume without a landmark.
    	WccReportManager.getInstance(mContext).addReport(mContext, "Switch.LowSeckill", "Supermarket", null, mCityId);
    }
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	    
	    public void onPageScrollStateChanged(int state) {
	       	    	
	    }
	    
	    public void onPageScrolled(int position, float offsetPercent, int offsetPixels) {

			    		
	    }
	    
	    /**
	     * Loads a page only when its adapter has no data yet, so revisiting a store reuses what
	     * was loaded.
	     */
	    public void onPageSelected(int position) {
	    	UpdateBrandBarItem(mBrandPos, position);
			WccListAdapter gridAdapter = mGridViewAdapters.get(position);
			if (gridAdapter.getData() == null) 
			{
				startGetPageData(position, getNextPageInBigPage(position));
			}
	    }
	}
    
    /**
     * Serves the prebuilt page views by index. instantiateItem returns the view itself, which is
     * why isViewFromObject can compare by identity; no state is saved.
     */
    public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public void setData(List<View> views) {
			mListViews = views;
		}
		
	    public void destroyItem(View container, int position, Object object) {
	            ((ViewPager) container).removeView(mListViews.get(position));
	    }
	   
	    
	    public void finishUpdate(View container) {
	     
	    }
	    
	    /**
	     * Zero pages until setData is called.
	     */
	    public int getCount() {
	            return mListViews == null ? 0 : mListViews.size();	         
	    }
	   
	    
	    public Object instantiateItem(View container, int position) {

	            ((ViewPager) container).addView(mListViews.get(position), 0);
	            return mListViews.get(position);

	    }
	    
	    public boolean isViewFromObject(View view, Object object) {
	            return (view == object);
	    }
	    
	    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	      
	    }
	    
	    public Parcelable saveState() {
	            return null;
	    }
	    
	    public void startUpdate(View view) {
	    }
	}
	
	void startGetLandMark(){
		// Keys carry this activity's hashCode so replies and agents belong to this instance; this
		// request also passes the main activity's result cache.
		mKey = this.hashCode() + "@landmark";
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", mKey);
		cache.put("Callback", mHandler);
		cache.put("DataType", 140);
		cache.put("CityId", mCityId);
		cache.put("LandMarkType", "1");
		cache.put("WccMapCache", SupermarketMainActivity.SuperMarketMainResultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
    /**
     * A null landmark falls back to mLandMarkId, which is how every call in this class uses it.
     */
    private void startGetBrandInfos(LandMarkItemInfo landmark){
    	mKey = this.hashCode() + "@brandInfo";
    	String landMarkId = null;
		if(landmark !=null){
			landMarkId = landmark.getId();
		} else {
			landMarkId = mLandMarkId;
		}
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", mKey);
		cache.put("Callback", mHandler);
		cache.put("DataType", 141);
		cache.put("LandMarkId", landMarkId);
		cache.put("LandMarkType", "" + 1);
		//业务入队
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, cache);
    }
	
	private void startGetPageData(int pos, int pageNum)
	{
		// Records pageNum for the dialog rule, keys the request by store index so the reply
		// reaches that page, and reads the store from mStoreInfos, which must already hold pos.
		curPage = pageNum;
		mKey = this.hashCode() + "@PageData" + pos;
		StoreInfo storeinfo = mStoreInfos.get(pos);
		WccMapCache cache = new WccMapCache();
		cache.put("MapKey", mKey);
		cache.put("Callback", mHandler);
		cache.put("DataType", WccBrandAgent.DataType.Brand);
		cache.put("ShowType", 5);
		cache.put("LandMarkId", mLandMarkId);
		cache.put("BrandStoreId", storeinfo.getBrandId());
		cache.put("PageNum", "" + pageNum);
		//业务入队
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, cache);
	}

	/**
	 * Exposes the static grid spacing chosen in onCreate.
	 */
	public static int getSpace() {
		return mSpace;
	}
}
