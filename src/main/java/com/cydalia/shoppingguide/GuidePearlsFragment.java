/*
 * Shows the shopping-guide sections as a tabbed pager under a title bar, with one child fragment
 * per section. On the first view creation it shows a waiting view and posts a data request to the
 * application handler, passing its own Handler as the callback. When the SearchFinished reply
 * arrives, the handler stores the returned sections and error type and builds the pager through
 * setData, or shows the fail view if no sheet came back. Later view recreations rebuild the pager
 * from the stored sections without fetching again. The page listener tracks the current and last
 * tab indexes, which are saved in onSaveInstanceState and restored in onCreate so the pager
 * reopens on the same tab.
 */
package com.cydalia.shoppingguide;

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

public class GuidePearlsFragment extends BaseFragment
{
  private String TAG = GuidePearlsFragment.class.getSimpleName();
	
  private Context mContext;
  
  private WccTitleBar mTitleBar;
  private WccViewPagerWithHTabBar mViewPagerWithHTabBar;
  
  private String errorType;
  private String mKey;
  private List<PageSectionInfo> mSections;
  private int mCurIndex = 0;
  private int mLastIndex = -1;
  private boolean isFirstOnCreate = true;
  private Handler mHandler;
  
  @Override
  public void onAttach(Activity activity) {
	super.onAttach(activity);
	
	mContext = activity;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
  	super.onCreate(savedInstanceState);
  	setActTag(41);
  	
  	// Restores the indexes written by onSaveInstanceState; without saved state the defaults 0 and
  	// -1 remain.
  	if (null != savedInstanceState) {
  		mCurIndex = savedInstanceState.getInt("curIndex");
  		mLastIndex = savedInstanceState.getInt("lastIndex");
  	}
  	
  	// Created in onCreate so it exists before startGetGuideSections passes it as the callback; any
  	// exception raised while handling a message is caught and printed instead of propagating.
  	mHandler = new Handler() {

  		@Override
  		public void handleMessage(Message msg)
  		{
  			super.handleMessage(msg);
  			try {
	  			switch (msg.what) {
					case MessageConstant.SearchFinished:
				        // Only replies carrying data type 270 are handled, matching the "DataType"
				        // value that startGetGuideSections sends.
				        if (270 == msg.arg1) {
				          PageSectionSheet sheet = (PageSectionSheet)msg.obj;
				          
				          // A null sheet is treated like an empty result with an error type other
				          // than "1" in setData, so both call showFailView(true).
				          if (sheet == null) {
				            showFailView(true);
				          } else {
					          mSections = sheet.getDatas();
					          errorType = sheet.getErrorType();
					          setData(mSections, errorType);
				          }
				        }
				      break;
					case MessageConstant.SHOW_DIALOG:
						if (mTitleBar != null) {
							mTitleBar.showProgressBar();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mTitleBar != null) {
							mTitleBar.hideProgressBar();
						}
						break;
	  				default:
	  					break;
	  			}
  			} catch(Exception e) {
  				e.printStackTrace();
  			}
  		}
  		
  	};
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
  	View view = null;
    
  	// With no container the fragment has no UI; returning here also leaves isFirstOnCreate true,
  	// so the first view that is actually inflated still triggers the fetch.
  	if (container == null) {
  	      return null;
  	}
  	view = inflater.inflate(R.layout.guide_pearls, container, false);
  	mTitleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
  	mViewPagerWithHTabBar = (WccViewPagerWithHTabBar)view.findViewById(R.id.tab_bar);
  	
  	setListeners();
  	
  	// Tapping the fail view repeats the whole request, showing the waiting view again.
  	setFailView((ImageTextView)view.findViewById(R.id.failview), new View.OnClickListener() {

  		@Override
  		public void onClick(View v)
  		{
  			showWaitingView(mContext);
  			startGetGuideSections();
  		}
  	});
  	
  	// A recreated view reuses mSections; if the first request has not replied yet, mSections is
  	// still null and setData shows the fail view.
  	if (isFirstOnCreate) {
	  	showWaitingView(mContext);
	  	startGetGuideSections();
  	} else {
  		setData(mSections, errorType);
  	}
  	isFirstOnCreate = false;
  	
  	return view;
  }
  
  private void setListeners()
  {
  	// Both title-bar buttons only post message codes to GuideMainActivity's handler; that activity
  	// carries out the navigation.
  	mTitleBar.setLeftOperation("返回", new View.OnClickListener(){

  		@Override
  		public void onClick(View arg0)
  		{
  			HardWare.sendMessage(GuideMainActivity.getHandler(), MessageConstant.ClickGuideBack);
  		}
  		
  	});
  	mTitleBar.setRightOperation("分类", new View.OnClickListener(){

  		@Override
  		public void onClick(View arg0)
  		{
  			//		日志记录
  			WccReportManager.getInstance(mContext).addReport(mContext, "Refine.Classify", "NewPromotion", null);

  			HardWare.sendMessage(GuideMainActivity.getHandler(), MessageConstant.ClickGuideDrawer);
  		}
  		
  	});
  	
  	mTitleBar.setTitle("精品抢购");
  }
  
  @Override
  public void onDestroyView()
  {
  	super.onDestroyView();
  }
  
  @Override
  public void onDestroy()
  {
  	super.onDestroy();
  	
  	// mSections is cleared in place rather than set to null, so any later setData call on it sees
  	// an empty list and shows the fail view.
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
  public void onDetach()
  {
  	super.onDetach();
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
  	super.onSaveInstanceState(outState);
  	
  	outState.putInt("curIndex", mCurIndex);
  	outState.putInt("lastIndex", mLastIndex);
  }
  
  /**
   * Builds one tab per section (name, id and a child fragment from createFragment), hands them to
   * the pager with the child fragment manager, then restores the tab selection from mCurIndex and
   * mLastIndex; returns false after showing the fail view when there are no sections.
   */
  private boolean setData(List<PageSectionInfo> infos, String errorType)
  {
  	Fragment fragment;
  	List<Fragment> fragments = new ArrayList<Fragment>();
  	List<String> sectionIds = new ArrayList<String>();
  	List<String> tabNames = new ArrayList<String>();
  	
  	if (null == infos || 0 == infos.size()) {
  		// Error type "1" selects showFailView(false); null or any other value selects
  		// showFailView(true).
  		if ("1".equals(errorType)) {
  			showFailView(false);
  		} else {
  			showFailView(true);
  		}
  		return false;
  	}
  	hideFailView();
  	
  	// The tab width is the screen width divided by 3.5; for example, a 720 px screen gives
  	// (int)205.7 = 205 px per tab.
  	mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 13, (int)(HardWare.getScreenWidth(mContext)/3.5));
  	for (PageSectionInfo info : infos) {
  		tabNames.add(info.getName());
  		sectionIds.add(info.getId());
  		
  		fragment = createFragment(info.getSectionModelType(), info.getId());
  		fragments.add(fragment);
  	}
  	
  	mViewPagerWithHTabBar.setData(fragments, sectionIds, tabNames, getChildFragmentManager(), new MyPageListener());
  	mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
  	mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
  	
  	return true;
  }
  
  /**
   * Normal and WaterFall sections get a GuidePearlsNColumnsFragment that also receives the model
   * type; every other type gets a plain BaseFragment. All of them receive "SectionId".
   */
  private Fragment createFragment(int modelType, String sectionId)
  {
  	Fragment fragment = null;
  	Bundle bundle = new Bundle();
  	
  	if (PageSectionInfo.SectionModelType.Normal == modelType || PageSectionInfo.SectionModelType.WaterFall == modelType) {
  		fragment = new GuidePearlsNColumnsFragment();
  		bundle.putInt("modelType", modelType);
  	} else {
  		fragment = new BaseFragment();
  	}
  	
		bundle.putString("SectionId", sectionId);
		fragment.setArguments(bundle);
  	
  	return fragment;
  }
  
  private void startGetGuideSections()
  {
  	MapArgs arg;
  	
  	// The fragment's hash code, written as a string, becomes the request's map key.
  	mKey = "" + hashCode();
  	arg = new MapArgs();
  	arg.put("MapKey", mKey);
  	arg.put("Callback", mHandler);
  	arg.put("DataType", 270);
  	arg.put("SectionType", PageSectionInfo.SectionType.ShoppingGuide);
  	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, arg);
  }
  
  
  /**
   * The pager calls this listener on tab changes; selected reads mSections by index, which stays
   * in range because the tabs were built from that same list.
   */
  class MyPageListener implements OnViewPagerWithHTabBarListener
  {

  	@Override
  	public void selected(int Index)
  	{
  		mCurIndex = Index;
  		
		//		日志记录
		WccReportManager.getInstance(mContext).addReport(mContext, "Refine.Tab", "NewPromotion", mSections.get(Index).getId());
  	}

  	@Override
  	public void unSelected(int Index)
  	{
  		mLastIndex = Index;
  	}
    
  }
}
