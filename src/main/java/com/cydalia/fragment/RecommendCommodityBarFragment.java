/*
 * Loads recommended commodity showcases for the "pkid" argument and shows them as up to three tabs
 * above a list of their pearls. onCreate posts a request to the application handler, keyed by this
 * fragment's hashCode and carrying mHandler as the callback. When a matching SearchFinished
 * message arrives, processData fetches the exhibition hall from DataProvider, builds the tabs, and
 * tells the hosting compare-result activity's handler whether anything was shown. Selecting a tab
 * fills the list with that showcase's pearls; clicking a pearl sends its id to the same activity
 * handler and files a click report. onDestroy cancels the request, frees the agent and releases
 * every showcase.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ExhibitionHall;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.ShowcaseInfo;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExhibitionHallAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccViewHolder;

public class RecommendCommodityBarFragment extends BaseFragment {

	private String TAG = "RecommendCommodityBarFragment";
	/**
	 * The first onCreateView skips showData because the data arrives later through processData;
	 * later recreations of the view rebuild the tabs from the cached mListPageAble.
	 */
	private boolean isFirstOnCreate = true;
	
	/**
	 * The hashCode string names the data request, the DataProvider agent and the cancellation in
	 * onDestroy, so all three stay tied to this instance.
	 */
	private String mKey ;
	private Context mContext ;

	private ImagesNotifyer mImagesnotifyer ;
	protected ListPageAble<ShowcaseInfo> mListPageAble ;
	private Handler mHandler;
	
	private WccListAdapter mListAdapter ;
	private WccTabBar mTabBar;
	private WccListView mListView;
	
	private String mPkid;
	
	/**
	 * The tab tag handed to setFillTabDone, restored from saved state or 0; nothing in this class
	 * changes it otherwise.
	 */
	private int mBackTab ;
	
	/**
	 * The index of the tab whose pearls are shown, where -1 means none, so the first showContent
	 * call for any index (including 0) fills the list.
	 */
	private int mIntFlag = -1 ;
	
	private boolean isShowImage = true ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mContext = activity ;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be set before startGetRecommendCommodity runs below, since the request and the
		// replies are matched by this key.
		mKey = "" + hashCode();
		Bundle args = getArguments();
		if(args != null)
			mPkid = args.getString("pkid") ;
		if (savedInstanceState != null) {
			mBackTab = savedInstanceState.getInt("backTab");
		} else 
			mBackTab = 0;
			
		mImagesnotifyer = new ImagesNotifyer();
		
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies whose arg1 equals the DataType sent in
						// startGetRecommendCommodity are handled; obj carries the hall type as an
						// Integer.
						if (187 == msg.arg1) {
							processData(mKey, (Integer)msg.obj) ;
						} 
						break;
					case MessageConstant.ImageChanged: // image loaded
						mImagesnotifyer.UpdateView((String)msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} ;
		
		// The request is sent only when the pkid passes Validator.isEffective; otherwise the
		// fragment stays empty and the activity is never notified.
		if(Validator.isEffective(mPkid))
			startGetRecommendCommodity(mPkid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
							ViewGroup container, 
							Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no
			// reason to create our view.
			return null;
		}

		View rootView = inflater.inflate(R.layout.recommend_commodity_bar,
				container, false);
		
		mTabBar = (WccTabBar) rootView.findViewById(R.id.tab_bar);
		mListView = (WccListView) rootView.findViewById(R.id.listview);

		if(!isFirstOnCreate) 
			showData(mListPageAble);
		isFirstOnCreate = false;
		
		return rootView ;
	}
	

	
	/**
	 * Creates the adapter and item listener once per view; onDestroyView nulls the adapter, so the
	 * next call binds a fresh one to the new list view.
	 */
	private void showContentView(final int which) {
		if (mListAdapter == null) {
			mListAdapter = new WccListAdapter(LayoutInflater.from(mContext),
					mHandler, mImagesnotifyer, WccViewHolder.HolderType.CompareRecommendCommodity,isShowImage, mContext) ;
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (position < 0 || position >= mListAdapter.getCount()) {
						return;
					}
					
					PearlBaseInfo info = (PearlBaseInfo) mListAdapter.getItem(position);
					if (info != null) {
						
						// The result activity's shared data is looked up under the host context's
						// hashCode string, and the pearl's second id is posted to its handler.
						CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) mContext).getApplication()).
								getDataProvider().getResultMapData(mContext.hashCode()+"") ;
						HardWare.sendMessage(resultStaticData.handler, CommodityCompareResultActivity.getNewBarcodeInfo,
								info.getPearlId2());
						
						// the listener is created once, so report the currently selected tab
						int current = mIntFlag;
						// A report is filed only when the selected tab index is valid; its text
						// joins the pearl id, tab name and pkid with full-width commas.
						if (mListPageAble != null && current >= 0
								&& current < mListPageAble.getSize()) {
							if (mListPageAble.getItem(current) != null && mPkid != null) 
								WccReportManager.getInstance(mContext).addReport(mContext, "click.relatedcomodity", "Barcode", info.getPearlId2()+"，"+mListPageAble.getItem(current).getName()+"，"+mPkid);
						}
					}
				}
			});
			
		}
		
		// An out-of-range index or an empty showcase leaves the adapter holding its previous rows.
		if (mListPageAble != null && mListPageAble.size() > which) {
		
			ShowcaseInfo info = mListPageAble.getItem(which);
			if (info != null && info.getSize() > 0) {
				mListAdapter.setData(info.getPearls(false));
				mListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * One listener is created per tab, and its tag is the tab's index as a string.
	 */
	private class MyTabClickListener extends WccTabBar.TabClickListener {

		protected MyTabClickListener(WccTabBar tabBar, String tag) {

			tabBar.super(tag);
		}

		@Override
		public void showContent(String Tag) {

			int index = DataConverter.parseInt(Tag);
			// Repeated selection of the same tab does nothing, because the list already holds that
			// showcase.
			if (mIntFlag != index) {
				mIntFlag = index;
				showContentView(index);
			}
		}
	}
	
	private void processData(String key,int HallType) {
		boolean isShow = false ;
		ExhibitionHallAgent Agent = DataProvider.getInstance(mContext).getExhibitionHallAgent(key, HallType) ;
		ExhibitionHall exhibitions = Agent.getCurData() ;
		if (exhibitions != null) 
			mListPageAble = exhibitions.getShowsListPageAble();
		if (mListPageAble != null && mListPageAble.size() > 0) {
			isShow = showData(mListPageAble) ;
		}
		// The activity is always notified, with false when the hall or its showcases were empty.
		CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) mContext).getApplication())
				.getDataProvider().getResultMapData(mContext.hashCode()+""); 
		HardWare.sendMessage(resultStaticData.handler,
				CommodityCompareResultActivity.ShowRelatedInfo,
				Boolean.valueOf(isShow));
		
	}
	
	/**
	 * Adds at most three tabs tagged "0", "1", "2"; for example, 5 showcases give three tabs. With
	 * exactly one tab the bar is made unclickable. The method returns true when there was at least
	 * one showcase.
	 */
	private boolean showData(ListPageAble<ShowcaseInfo> listPageAble) {
		boolean result = false ;
		if(listPageAble != null) {
			
			int tabsize = listPageAble.getSize();
			for (int i = 0; i < tabsize && i < 3; i++) {
				ShowcaseInfo info = listPageAble.getItem(i);
				mTabBar.addTab(info.getName(), -1, "" + i,
						(new MyTabClickListener(mTabBar, "" + i)));
			}
			
			if(tabsize > 0) {
				mTabBar.setFillTabDone("" + mBackTab);
				if(tabsize == 1) 
					mTabBar.setClickable(false);
				result = true ;
			} 
		}
		return result ;
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mListAdapter != null) {
			mListAdapter.clearData();
			mListAdapter = null ;
		}
		// Resetting the index lets the recreated view refill the list even for the previously
		// selected tab.
		mIntFlag = -1 ;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey) ;
	    DataProvider.getInstance(mContext).freeAgent(mKey);
	    
	    if (mImagesnotifyer != null) 
	    	mImagesnotifyer.Clear();
	    
	    // Each showcase is released before the list is cleared, and the field is nulled so nothing
	    // reuses the freed data.
	    if(mListPageAble != null) {
	    	int count = mListPageAble.size();
			for (int i = 0; i < count; i++) 
			{
				ShowcaseInfo tShowcaseInfo = mListPageAble.getItem(i);
				tShowcaseInfo.Release();
			}
	    	mListPageAble.clear();
	    	mListPageAble = null;
	    }
	    if(mListAdapter != null) {
	    	mListAdapter.clearData();
			mListAdapter = null ;
	    }
	}

	@Override
	public void onDetach() {
		super.onDetach();
		

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("backTab", mBackTab) ;
	}

	/**
	 * Builds the request map. "Callback" routes the SearchFinished reply back to mHandler, and
	 * "MapKey" lets onDestroy cancel it.
	 */
	private void startGetRecommendCommodity(String pkid) {
		
    	MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 187);
		mapArgs.put("CityId", WccConfigure.getSelectedCityId(mContext));
		mapArgs.put("HallType", 6); 
		mapArgs.put("HallId", pkid);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	
	
}
