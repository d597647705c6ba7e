/*
 * Shows the red or black exposure list as a titled screen with one swipeable tab per section. On
 * the first view creation it asks the application handler for the section list of its exposure
 * type. The reply comes back on mHandler, and setData builds one ExposureRedBlackSectionFragment
 * per section inside the tab bar. The sections, error type and selected tab indexes are kept on
 * the fragment, so a recreated view is refilled from memory without a new request. Subclasses
 * supply only getExposureType, which drives the title, the search type, the request and the child
 * fragments.
 */
package com.cydalia.exposure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.datacenter.PageSectionSheet;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnViewPagerWithHTabBarListener;
import com.cydalia.search.SearchHistoryActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光台的基类Fragment
 */
public abstract class AbstractExposureFragment extends BaseFragment{

	protected String TAG = "AbstractExposureFragment";
	
	private Context mContext;
	private Handler mHandler;
	private String mKey;

	// titlebar
	private WccTitleBar mTitleBar;
	// tabbar
	private WccViewPagerWithHTabBar mViewPagerWithHTabBar;
	/**
	 * Current and previous tab positions are updated by MyPageListener and saved in
	 * onSaveInstanceState. setData hands them back to the tab bar, so the selection survives both
	 * view recreation and state recreation.
	 */
	private int mCurIndex = 0;
	private int mLastIndex = -1;
	
	private List<PageSectionInfo> mSections;
	private String errorType;
	
	// 仅在第一次创建视图时请求数据，之后直接使用已有数据
	private boolean isFirstOnCreate = true;
	/** 返回类型：home 或 back */
	private String backName = "";   

	//***************************** 初始化 start ****************************  
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tab positions are restored before any view exists, because setData reads them when
		// the sections arrive.
		if (null != savedInstanceState) {
			mCurIndex = savedInstanceState.getInt("curIndex");
			mLastIndex = savedInstanceState.getInt("lastIndex");
		}
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies whose arg1 equals 270, the DataType sent by
						// startGetExposureSections, are handled; a null sheet is passed on as an
						// empty list with error type "0".
						if (270 == msg.arg1) {
							PageSectionSheet sheet = (PageSectionSheet) msg.obj;
							if (null != sheet) {
								mSections = sheet.getDatas();
								errorType = sheet.getErrorType();
								setData(mSections,errorType);
							} else {
							    setData(null, "0");
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if(mTitleBar!=null){
							mTitleBar.showProgressBar();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(mTitleBar!=null){
							mTitleBar.hideProgressBar();
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		
		getArgumentsData();
	}

	private void getArgumentsData() {
		Bundle mBundle = getArguments();
		if (null != mBundle) {
			backName = mBundle.getString("backName");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = null;
		// Without a container no view is built, no request is sent and isFirstOnCreate stays true,
		// so the next real view creation still fetches.
		if (null == container) {
			return mView;
		}
		mView = inflater.inflate(R.layout.guide_pearls, container, false);
		mTitleBar = (WccTitleBar) mView.findViewById(R.id.titlebar);
		mViewPagerWithHTabBar = (WccViewPagerWithHTabBar) mView.findViewById(R.id.tab_bar); 
		
		setListeners();
		
		//设置错误页面
		ImageTextView mFailView = (ImageTextView) mView.findViewById(R.id.failview);
		setFailView(mFailView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetExposureSections();
			}
		});
		
		// 第一次请求数据，之后直接显示已有数据
		if (isFirstOnCreate) {
			showWaitingView(mContext);
			startGetExposureSections();
		} else {
			setData(mSections,errorType);
		}
		isFirstOnCreate = false;
		
		return mView;
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListeners() {
		// Both values of backName install the same handler, which finishes the host activity.
		if ("home".equals(backName)) {
			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}

		// 搜索事件
		mTitleBar.setRightOperation("搜索", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchHistoryActivity.class);
				// Red (type 1) opens search with searchType 5; any other type uses 6.
				if (1 == getExposureType()) {
					intent.putExtra("searchType", 5);
				} else {
					intent.putExtra("searchType", 6);
				}
				startActivity(intent);
			}
		});

		if (1 == getExposureType()) {
			mTitleBar.setTitle("红榜");
		} else {
			mTitleBar.setTitle("黑榜");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		mContext = null;
		mTitleBar = null;
		if (null != mViewPagerWithHTabBar) {
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
		
		mHandler = null;
		if (null != mSections) {
			mSections.clear();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curIndex", mCurIndex);
		outState.putInt("lastIndex", mLastIndex);
	}
	
	//***********************************  初始化 end ***********************************  
	
	
	// 设置ViewPagerWithHTabbar 数据
	public void setData(List<PageSectionInfo> infos,String errorType) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		
		// For a null or empty list the tab bar is left untouched. errorType "1" calls
		// showFailView(false); every other value calls showFailView(true), including null and the
		// "0" used for a missing sheet.
		if (null == infos || 0 == infos.size()) {
			// 显示错误的type
            if ("1".equals(errorType)) {
                showFailView(false);
            } else {
                showFailView(true);
            }
			return;
		}
		hideFailView();
		// Each tab is a 4.5th of the screen width, so 1080 px gives 240 px per tab; the same
		// number truncated to 4 is given as the critical tab count.
		double num = 4.5;
		mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 15, (int) (HardWare.getScreenWidth(mContext) / num));
		
		// Names, ids and fragments are appended in list order, and the callers here pass
		// mSections, so tab index i matches mSections.get(i), which MyPageListener relies on.
		for (PageSectionInfo item : infos) {
			names.add(item.getName());
			ids.add(item.getId());
			fragments.add(createFragment(item.getId()));
		}
		// 设置临界Tab数目
		mViewPagerWithHTabBar.setCriticalTabNum((int) (num));
		mViewPagerWithHTabBar.setData(fragments, ids, names, getChildFragmentManager(), new MyPageListener());
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each section gets a fresh child fragment whose arguments carry the exposure type as
	 * modelType and the section id, which the child reads in its init.
	 */
	private BaseFragment createFragment(String sectionid) {
		Bundle mBundle = new Bundle();
		BaseFragment mFragment = new ExposureRedBlackSectionFragment();
		mBundle.putInt("modelType", getExposureType());
		mBundle.putString("SectionId", sectionid);
		mFragment.setArguments(mBundle);
		return mFragment;
	}
	
	// 开始获取数据
	private void startGetExposureSections() {
		// The key is this fragment's hash code as text, so it is the same on every retry from this
		// instance.
		mKey = "" + hashCode();
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 270);
		mapArgs.put("SectionType", PageSectionInfo.SectionType.Exposure);
		// ExtraId carries the exposure type as a string: 1 for red and 0 in the black subclass.
		// UpdateHours is sent as "24".
		mapArgs.put("ExtraId", "" + getExposureType());
		mapArgs.put("UpdateHours", "24");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 类型
	 *            =1，红榜数据<br>
	 *            =0，黑榜数据
	 */
	protected abstract int getExposureType();
	

	/**
	 * ViewPagerWithTabbar 切换Fragment 监听事件
	 */
	class MyPageListener implements OnViewPagerWithHTabBarListener {

		@Override
		public void selected(int Index) {
			// Reports the tab switch with the name of the section at that index, so mSections must
			// still hold the list given to setData.
			mCurIndex = Index;
			if (1 == getExposureType()) {
				WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab",
						"ExposureRed", mSections.get(Index).getName());
			} else {
				WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab",
						"ExposureBlack", mSections.get(Index).getName());
			}
		}

		@Override
		public void unSelected(int Index) {
			mLastIndex = Index;
			if (1 == getExposureType()) {
			}
		}
	}
}
