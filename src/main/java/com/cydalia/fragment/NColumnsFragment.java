/*
 * An abstract fragment that shows a paged sheet of purchasable items in a grid inside a
 * pull-to-refresh view, with a banner bar above it. Subclasses supply the advert type offset, the
 * grid setup, the sheet type and the list holder type. Requests go as a MapArgs message to the
 * application handler, carrying mHandler as callback and mKey as map key. Replies come back to
 * mHandler as SearchFinished messages; showContent then reads the sheet from the DataProvider
 * agent stored under the same mKey. The handler is registered with HardWare in onCreate and
 * unregistered in onDestroy, where the agent is also freed.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydalia.BaseFragment;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.datacenter.PurchasableSheetAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.shoppingguide.GuideCommodityDetailActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;

public abstract class NColumnsFragment extends BaseFragment {
	
	private String TAG = "NColumnsFragment";
	private Context mContext;
	private Handler mHandler;
	/**
	 * Set from toString() in init; the same value is sent as MapKey in each request and used to
	 * look up and free the agent, so all these places must agree.
	 */
	private String mKey;

	private int modelType = PageSectionInfo.SectionModelType.Normal;
	private String mSectionId;
	
	private GridView pearlsGridview;
	private WccBannerBar mBannerBar;
	private PullToRefreshView pull_refresh_view;
	private WccListAdapter listAdapter;//显示数据适配器
	
	/**
	 * Parsed from the section id and added to getAdvTypeOffset() to form the banner type, e.g.
	 * offset 1000 and section "12" give 1012; it stays 0 when no usable section id is given.
	 */
	private int advId;//广告ID
	protected abstract int getAdvTypeOffset();
	protected abstract void setGridView(int modelType, GridView pearlsGridview);
	protected abstract int getPurchasableSheetType();
	protected abstract int getHolderType(int modelType);
	
	private ImagesNotifyer imagesNotifyer;//图片下载器
	private PurchasableSheet purchasablesheet;
	/**
	 * Handed to every request as ResultCache and cleared in onDestroy.
	 */
	MapArgs resultCache = new MapArgs();
	
	/**
	 * Set by startGetData() and reset when onDestroyView releases the agent; onCreateView uses it
	 * to choose between showing content at once and showing the waiting view.
	 */
	private boolean isRequestedData = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Any exception while handling a message is caught and printed, so a bad payload does not
		// escape the handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch(msg.what){
					case MessageConstant.SearchFinished:
						// Only replies tagged 173, the DataType that startGetData sends, trigger
						// showContent.
						if(173 == msg.arg1 ){
							showContent();
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;					
					case MessageConstant.ACTIVITY_CLOSE:
						getActivity().finish();
						break;					
					case 41266:
						// msg.obj must be an Integer banner type; adverts are set only when it
						// equals this fragment's own offset plus advId, and other types are
						// ignored.
						int type = (Integer) msg.obj;
						if(type == (getAdvTypeOffset() + advId)){
							setAdverts(type);
						}
						break;
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode(); onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(mHandler,hashCode());
	}
	
	/**
	 *  初始化数据
	 */
	private void init(){
		mKey = toString();
		imagesNotifyer = new ImagesNotifyer();
		if (getArguments() != null) {
			modelType = getArguments().getInt("modelType", PageSectionInfo.SectionModelType.Normal);
			mSectionId = getArguments().getString("SectionId");
		}
		// When the section id is missing or not effective, advId keeps its default of 0.
		if (Validator.isEffective(mSectionId)) {
			advId = DataConverter.parseInt(mSectionId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
            return null;
        }else {
			View view = inflater.inflate(R.layout.guide_pearls_n_columns, container, false);
			mBannerBar = (WccBannerBar)view.findViewById(R.id.bannerbar);
			
			// 列表
			pearlsGridview = (GridView) view.findViewById(R.id.guide_pearls_gridview);
			setGridViewAttributes(pearlsGridview);
			
			pull_refresh_view = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);		
			
			setFailView((ImageTextView) view.findViewById(R.id.failview), new View.OnClickListener() {
				@Override	             
				public void onClick(View v) {
					showWaitingView(mContext);
					startGetData(1);
				}
			});
			// The adapter gets mHandler, so onCreate must already have created it.
			initRefreshView(modelType);
			// Content is shown at once only when a request was made and the agent has not been
			// released since; otherwise the waiting view stays until SearchFinished arrives.
			if(isRequestedData){
				showContent();
			}else{
				showWaitingView(mContext);
			}
			mBannerBar.init(true, true, false, true, true);
			putBanner(getAdvTypeOffset() + advId, mBannerBar);
			// The banner is filled through the handler's 41266 case rather than by calling
			// setAdverts directly, so the same type check applies.
			HardWare.sendMessage(mHandler, 41266, getAdvTypeOffset() + advId);
			
			return view;

		}
	}

	private void initRefreshView(int modelType){
		listAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer,getHolderType(modelType),true,mContext);
		listAdapter.setNeedNotify(true);
		pull_refresh_view.setAdapter(listAdapter);
		pull_refresh_view.setFootMode(2);
		pull_refresh_view.setOnScrollListener();
	}
	
	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	/**
	 * 设置GridView属性
	 * @param pearlsGridview
	 */
	protected void setGridViewAttributes(GridView pearlsGridview) {
		pearlsGridview.setSelector(R.color.transparent);
		// Non-waterfall mode forces one column; the subclass hook runs last, so it can override
		// these settings and sets the waterfall column count itself.
		if (PageSectionInfo.SectionModelType.WaterFall == modelType) {
			int space=HardWare.dip2px(mContext, 6);
			int padding=HardWare.dip2px(mContext, 7);
			pearlsGridview.setPadding(padding, 0, padding, 0);
			pearlsGridview.setHorizontalSpacing(space);
		} else {
			int vspace = HardWare.dip2px(mContext, 5);
			pearlsGridview.setNumColumns(1);
			pearlsGridview.setVerticalSpacing(vspace);
		}
		setGridView(modelType, pearlsGridview);
	}

	@Override
	public void startGetData() {
		// Always loads page 1; the fail-view retry calls startGetData(1) directly, so it does not
		// set the flag.
		startGetData(1);
		isRequestedData = true;
	}
	
	public void startGetData(int pageNum){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("SectionId", mSectionId);
		mapArgs.put("DataType", 173);
		mapArgs.put("PurchasableSheetType", getPurchasableSheetType());
		mapArgs.put("PageNum", ""+pageNum);
		mapArgs.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent() {
		// The sheet shown is whatever the agent under mKey currently holds, stored in
		// purchasablesheet for the click listener.
		DataProvider dataprovider = DataProvider.getInstance(mContext);
		PurchasableSheetAgent agent = dataprovider.getPurchasableSheetAgent(mKey);
		purchasablesheet = (PurchasableSheet) agent.getCurData();
		// A non-empty sheet is listed; a null sheet shows the fail view with a toast; an empty
		// sheet shows the fail view without a toast, using the sheet's message.
		if (purchasablesheet != null && purchasablesheet.getSize()>0) {
			hideFailView();
			showListViewContent(purchasablesheet,agent.hasError());
		} else {
			if(purchasablesheet == null)
				showFailView(true);
			else
				showFailViewNoToast(agent.hasError(), purchasablesheet.getMessage());
		}
	}

	/**
	 * 显示列表内容
	 */
	private void showListViewContent(PurchasableSheet info,boolean haserror) {
		pearlsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the item in the purchasablesheet field by position, not in the info
				// parameter.
				PurchasAble info = (PurchasAble) purchasablesheet.getItem(position);
				if (info != null) {
					Intent intent = null;
					// Only GuideRecommend and FranchisersPromos open a detail screen; for any
					// other type the intent stays null and the click does nothing.
					if (getPurchasableSheetType() == PurchasableSheet.PurchasableSheetType.GuideRecommend) {
						// The promotion report is sent only when both ids are known, as
						// "pearlId3,sectionId".
						if (info.getPearlId3() != null && mSectionId != null) {
							WccReportManager.getInstance(mContext).addReport(mContext,"Click.Promotion","NewPromotion", info.getPearlId3() + "," + mSectionId);
						}
						intent = new Intent(mContext,GuideCommodityDetailActivity.class);
					}else if (getPurchasableSheetType() == PurchasableSheet.PurchasableSheetType.FranchisersPromos) {
						if (info.getPearlId3() != null) {
							WccReportManager.getInstance(mContext).addReport(mContext, "Click.Commodity", "Activities", info.getPearlId3());
						}
						intent = new Intent(mContext,PurchasableDetailActivity.class);
					}
					if (intent != null) {
						intent.putExtra("pearlbase_info", info);
						startActivity(intent);
					}
				}
			}
		});
		pull_refresh_view.setOnRefreshListener(refreshListener);
		pull_refresh_view.setData(info);
		// Passes the agent's error flag so the view can finish its loading state.
		pull_refresh_view.onComplete(haserror);
		pull_refresh_view.setVisibility(View.VISIBLE);
	}
	
	PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
		@Override
		public void onRefresh() {
		}
		@Override
		public void onMore(int pageNum) {
			// Requests the given page; the reply comes back through the same SearchFinished path.
			startGetData(pageNum);
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(mBannerBar == null) return;
			// Row 1 at the top changes nothing; the banner is hidden once row 2 or later is first.
			if(firstVisibleItem > 0){
				if(firstVisibleItem > 1){
					mBannerBar.setVisibility(View.GONE);
				}
			}else {
				View firstView = view.getChildAt(firstVisibleItem);
				// At the top, the banner is hidden only with at least 3 visible and at most 4
				// total items and the first row scrolled past half its height, e.g. height 200 and
				// bottom 90 (90 < 100); otherwise a hidden banner is restored through message
				// 41266.
				if(firstView != null && visibleItemCount >=3 && totalItemCount <= 4 && firstView.getBottom() < firstView.getHeight()/2){
					mBannerBar.setVisibility(View.GONE);
				}else if(!mBannerBar.isShown()){
					HardWare.sendMessage(mHandler, 41266, getAdvTypeOffset() + advId);
				}
			}
		}
		@Override
		public void onGetPageData() {
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the agent's data means a recreated view starts without content until data is
		// requested again; the flag is reset only when an agent exists.
		DataProvider dataprovider = DataProvider.getInstance(mContext);
		PurchasableSheetAgent agent = dataprovider.getPurchasableSheetAgent(mKey);
		if(agent != null) {
			agent.ReleaseData();
			isRequestedData = false;
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters with the key used in onCreate and frees the agent under mKey before the rest
		// of the teardown.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if(resultCache != null){
			resultCache.clear();
		}
		if (imagesNotifyer != null) {			
			imagesNotifyer.Clear();
		}
		if (mBannerBar != null) {
			mBannerBar.close();
		}
		listAdapter = null;
		pull_refresh_view = null;
		pearlsGridview = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
