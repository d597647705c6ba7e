/*
 * Shows promotion sections as tabs in a view pager with a horizontal tab bar. On the first view
 * creation it posts a data request to the application handler, passing its own Handler as the
 * callback. When the SearchFinished reply arrives, setData builds one child fragment per supported
 * section. Later view recreations reuse the stored sections without a new request. The page
 * listener tracks the current and last tab indexes, and both are saved in the instance state so
 * the selection can be restored.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.content.Context;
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
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

public class FranchiserPromotionsFragment extends BaseFragment{
private String TAG="FranchiserPromotionsFragment";
	private Context mContext;
	private WccTitleBar mTitleBar;
	private WccViewPagerWithHTabBar mViewPagerWithHTabBar;
	private Handler mHandler;
	private String mKey;
	private List<PageSectionInfo> mSections;
	private int mCurIndex = 0;
	/**
	 * Kept with mSections so that a recreated view picks the same fail-view variant without a new
	 * request.
	 */
	private String errorType;   // 错误状态
	
	/**
	 * -1 means no tab has been unselected yet; this value and mCurIndex are handed to
	 * setFillTabViewsDone.
	 */
	private int mLastIndex = -1;
	MapArgs    resultCache = new MapArgs();
	
	/**
	 * This is an instance field, so it outlives onDestroyView; only the first onCreateView of this
	 * instance issues the network request.
	 */
	private boolean isFirstOnCreate=true;//用戶是不是第一次启动这个fragement
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(48);
		// Only the tab indexes are restored; the sections themselves are fetched again, because a
		// new instance starts with isFirstOnCreate true.
		if (null != savedInstanceState) {
			mCurIndex = savedInstanceState.getInt("curIndex");
			mLastIndex = savedInstanceState.getInt("lastIndex");
		}
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch(msg.what){
					case MessageConstant.SHOW_DIALOG:
						if (mTitleBar != null){
							mTitleBar.showProgressBar();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mTitleBar != null){
							mTitleBar.hideProgressBar();
						}
						break;
					case MessageConstant.SearchFinished:
						// Only replies tagged with 270, the DataType that startGetSections sends,
						// are read as the section sheet.
						if (270 == msg.arg1){
							PageSectionSheet sheet = (PageSectionSheet)msg.obj;
							mSections = sheet.getDatas();
							errorType = sheet.getErrorType();
							setData(mSections,errorType);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container, no view is built and isFirstOnCreate stays true, so the next call
		// still requests data.
		if (null == container){
			return null;
		}
		view = inflater.inflate(R.layout.guide_pearls, container, false);
		mTitleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		mViewPagerWithHTabBar=(WccViewPagerWithHTabBar)view.findViewById(R.id.tab_bar);
		setListeners();
		
		ImageTextView failView=(ImageTextView) view.findViewById(R.id.failview);
		
		setFailView(failView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying from the fail view repeats the full request, and the reply comes back
				// through mHandler as on first load.
				showWaitingView(mContext);
				startGetSections();
			}
		});
		
		if (isFirstOnCreate){//第一次启动进行网络请求
			showWaitingView(mContext);
			startGetSections();
		}else{//已经启动过，只需要设置数据就好了
			setData(mSections,errorType);
		}
		isFirstOnCreate=false;
		return view;
	}
	
	private void setListeners(){
		// fromType is a static field on the activity; "home" logs a click report before finishing,
		// and any other value leaves the left button unset.
		if ("home".equals(FranchisersMainActivity.fromType)) {

			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.index", "Index", null);
					((Activity) mContext).finish();
				}
			});
		} else if ("back".equals(FranchisersMainActivity.fromType)) {
			mTitleBar.setLeftOperation("返回", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});
		}
		mTitleBar.setTitle("促销活动");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resultCache != null) {
			resultCache.clear();
		}
		mContext = null;
		mTitleBar = null;
		
		if (mViewPagerWithHTabBar != null) {
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
		
		mHandler= null;
		if (mSections != null) {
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
	
	public void setData(List<PageSectionInfo> infos,String errorType){
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		// A null or empty list shows the fail view, passing false when errorType is "1" and true
		// for any other value, including null.
		if (infos == null || infos.size() == 0){
			if ("1".equals(errorType)) {
				showFailView(false);
			}else {
				showFailView(true);
			}
		}else{
			hideFailView();
			// The tab width is the screen width divided by 3.5; for example, a 1080 px screen
			// gives 308.
			mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 13, (int)(HardWare.getScreenWidth(mContext)/3.5));
			List<PageSectionInfo> shown = new ArrayList<PageSectionInfo>();
			for (PageSectionInfo info : infos){
				BaseFragment fragment = createFragment(info.getSectionModelType(),info.getId());
				if (fragment == null){
					continue;
				}
				shown.add(info);
				titles.add(info.getName());
				ids.add(info.getId());
				fragments.add(fragment);
			}
			// mSections is replaced by only the sections that got a fragment, so tab indexes match
			// list positions. For example, sections [Normal, other, WaterFall] give two tabs, and
			// tab 1 maps to the WaterFall section.
			mSections = shown;
			mViewPagerWithHTabBar.setData(fragments, ids, titles, getChildFragmentManager(), new MyPageListener());
			mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
			mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null for any model type other than Normal or WaterFall, and setData skips those
	 * sections.
	 */
	private BaseFragment createFragment(int modelType,String sectionId){
		BaseFragment fragment = null;
		Bundle bundle = new Bundle();
		if (PageSectionInfo.SectionModelType.Normal == modelType || PageSectionInfo.SectionModelType.WaterFall == modelType){
			fragment = new FranchiserPromosNColumnsFragment();
			bundle.putInt("modelType", modelType);
		}
		if (fragment == null){
			return null;
		}
		bundle.putString("SectionId", sectionId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	private void startGetSections(){
		// The key comes from this fragment's hashCode and identifies its own request in the shared
		// args.
		mKey = ""+this.hashCode();
		MapArgs args = new MapArgs();
		args.put("MapKey", mKey);
		args.put("Callback", mHandler);
		args.put("DataType", 270);
		args.put("SectionType", PageSectionInfo.SectionType.FranchiserPromos);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}
	
	class MyPageListener implements OnViewPagerWithHTabBarListener{

		@Override
		public void selected(int Index) {
			mCurIndex = Index;
			// The bounds check keeps a report from being made for an index outside the shown
			// sections.
			if (mSections != null && Index >= 0 && Index < mSections.size()){
				WccReportManager.getInstance(mContext).addReport(mContext, "Switch.Tab", "Activities", mSections.get(Index).getId());
			}
		}

		@Override
		public void unSelected(int Index) {
			mLastIndex = Index;
		}
	}
	}
