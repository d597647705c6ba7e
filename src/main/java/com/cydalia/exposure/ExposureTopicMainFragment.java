/*
 * Hosts a tabbed pager with one ExposureTopicSectionFragment per topic section, with the section
 * list fetched through the application handler. onCreate restores the tab indexes and builds
 * mHandler, which takes section results (SearchFinished, arg1 270), progress show/hide and
 * message-count updates; it registers that handler with HardWare under the fragment's hash code.
 * onCreateView fetches sections only on the first creation and otherwise rebuilds the tabs from
 * the cached mSections and errorType. setData makes one child fragment per section, and
 * MyPageListener records the current and previous tab and refreshes the title bar's right action
 * and the drag view through updateTitleViews.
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
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.datacenter.PageSectionSheet;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnViewPagerWithHTabBarListener;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccDragView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

public class ExposureTopicMainFragment extends BaseFragment{
	
	private String TAG = "ExposureTopicMainFragment";
	
	private Context mContext;
	
	/**
	 * Current and previous tab indexes; saved in onSaveInstanceState, restored in onCreate, and
	 * handed to setFillTabViewsDone when tabs are built.
	 */
	private int mCurIndex = 0;
	private int mLastIndex = -1;
	
	MapArgs resultCache = new MapArgs();
	private Handler mHandler;
	private String mKey;
	private WccTitleBar mTitleBar;
	// topic
	private WccViewPagerWithHTabBar mViewPagerWithHTabBar;
	private List<PageSectionInfo> mSections;
	/**
	 * Cleared after the first onCreateView, so later view recreations reuse cached sections
	 * instead of fetching again.
	 */
	private boolean isFirstOnCreate = true;
	
	private String backName = "";
	
	private String errorType;
	private TextView tvDragContent;
	private WccDragView dragView;
	/**
	 * Section id of the selected tab; updateTitleViews ignores calls for any other id.
	 */
	private String selectedSectionId;

	/**
	 * Read once in onCreate; onResume reads the same configuration again on its own.
	 */
	private boolean isOnlineSupportEnable = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(28);
		
		if (null != savedInstanceState) {
			mCurIndex = savedInstanceState.getInt("curIndex");
			mLastIndex = savedInstanceState.getInt("lastIndex");
		}
		isOnlineSupportEnable = WccConfigure.isOnlineSupportEnable(mContext, getActTag());
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						switch (msg.arg1) {
						case 270:
							PageSectionSheet sections = (PageSectionSheet)msg.obj;
							// A null sheet goes to setData with errorType "0", which shows the
							// fail view with its error flag true.
							if (null == sections) {
								setData(null, "0");
							} else {
								mSections = sections.getDatas();
								errorType = sections.getErrorType();
								setData(mSections, errorType);
							}
							break;
						}
						
						break;
					case MessageConstant.SHOW_DIALOG:
						if (null != mTitleBar)
							mTitleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != mTitleBar)
							mTitleBar.hideProgressBar();
						break;
					case MessageConstant.DataChanged:
						// The badge shows the sum of the new-support and expert-consult counters,
						// passed through checkMessageNum.
						mTitleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(
								WccConfigure.getNewSupportMessageNum(mContext) + WccConfigure.getTotalExpertConsultMessageNum(mContext)));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Registered under the hash code, the same key onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
		
		getArgumentsData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == container){
			return null;
		}
		
		View rootView = inflater.inflate(R.layout.guide_pearls, container,false);
		
		mTitleBar = (WccTitleBar) rootView.findViewById(R.id.titlebar);
		mViewPagerWithHTabBar = (WccViewPagerWithHTabBar)rootView.findViewById(R.id.tab_bar);
		dragView = (WccDragView) rootView.findViewById(R.id.dragView);
		dragView.setMagneticType(3);
		// Keeps the drag view from going lower than 100 dp above the screen bottom.
		dragView.setMaxBottom(HardWare.getScreenHeight(mContext) - HardWare.dip2px(mContext, 100.0F));
		tvDragContent = (TextView) rootView.findViewById(R.id.tv_content);
		tvDragContent.setText("全部");
		
		setListeners();
		
		setFailView((ImageTextView)rootView.findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetTopicSections();
			}
		});
		
		// Example: the first creation shows the waiting view and sends a request; after the view
		// is destroyed and rebuilt, setData runs at once with the earlier result.
		if (isFirstOnCreate) {
			showWaitingView(mContext);
			startGetTopicSections();
		} else {
			setData(mSections, errorType);
		}
		isFirstOnCreate = false;
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (WccConfigure.isOnlineSupportEnable(mContext, getActTag())) {
			mTitleBar.showUpdateRightNum(OfflineMessageNumInfo.checkMessageNum(
					WccConfigure.getNewSupportMessageNum(mContext) + WccConfigure.getTotalExpertConsultMessageNum(mContext)));
			// If restarting the upload manager returns false, it is started fresh with the
			// application context.
			if (!UploadManager.getInstance(108).restart())
				UploadManager.getInstance(108).start(getActivity().getApplicationContext(), "", 108);
		}
	}
	
	private void getArgumentsData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			backName = bundle.getString("backName");
		}
	}

	private void setDragVisible(boolean visible) {
		if (visible) {
			dragView.setVisibility(View.VISIBLE);
		} else {
			dragView.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener onlineSupportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(mContext,OnlineSupportActivity.class);
				intent.putExtra("FromActTag", getActTag());
				startActivity(intent);
				WccReportManager.getInstance(mContext).addReport(
						mContext, "Access.service", "supermarketfruit", "5");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener choicesListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// Forwards the choices action to whichever section fragment sits at mCurIndex.
				ExposureTopicSectionFragment fragment = (ExposureTopicSectionFragment)mViewPagerWithHTabBar.getFragment(mCurIndex);
				if (null != fragment) {
					fragment.onSearchClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void setListeners(){
		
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
		
		dragView.setOnClickListener(choicesListener);
		mTitleBar.setTitle("质量安全");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null!= resultCache){
			resultCache.clear();
		}
		mContext = null;
		mTitleBar = null;
		if(null != mViewPagerWithHTabBar){
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
		mHandler = null;
		if (mSections != null) {
			mSections.clear();
		}
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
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
	
	public void setData(List<PageSectionInfo> datas, String errorType){
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> subTitles = new ArrayList<String>();
		List<String> bottomSubTitles = new ArrayList<String>();
		if(null == datas || datas.size() == 0){
			// With no sections, errorType "1" shows the fail view with false; any other value,
			// including null, shows it with true.
			if ("1".equals(errorType)) {
				showFailView(false);
			} else {
				showFailView(true);
			}
			return;
		}
		hideFailView();
		// Each tab is a 4.5th of the screen width, e.g. 1080 px gives 240 px tabs, and the int
		// cast makes the critical tab count 4.
		double tabNum = 4.5;
		mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 15, (int)(HardWare.getScreenWidth(mContext) / tabNum));
		for(PageSectionInfo data : datas){
			
			subTitles.add(data.getName());
			// The titles, ids and fragments lists are filled in step, so index i of each refers to
			// section i.
			bottomSubTitles.add(data.getId());
			fragments.add(createFragment(data.getId()));
		}
		mViewPagerWithHTabBar.setCriticalTabNum((int)tabNum);
		mViewPagerWithHTabBar.setData(fragments, bottomSubTitles,subTitles, getChildFragmentManager(), 
				new MyPageListener());
		// Reapplies the restored current and previous tab indexes once the tabs exist.
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}
	
    private BaseFragment createFragment(String mSectionId){
		Bundle bundle = new Bundle();
		ExposureTopicSectionFragment fragment  = new ExposureTopicSectionFragment();
		// selected() reads "SectionId" back from these arguments to know which section a tab
		// shows.
		bundle.putString("SectionId", mSectionId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void startGetTopicSections() {
		
		// The key is reset on each request to the fragment's hash code.
		mKey = ""+hashCode();
		MapArgs para = new MapArgs();
		para.put("MapKey",mKey);
		para.put("Callback", mHandler);
		para.put("DataType", 270);
		para.put("SectionType", PageSectionInfo.SectionType.Topic);
		para.put("UpdateHours","24");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,para);
	}
	
	/**
	 * With online support on, the right button always opens online support and the drag view shows
	 * only if the section has choices; with it off, the right button becomes the choices action
	 * when there are choices and is hidden otherwise, and the drag view stays hidden.
	 */
	public void updateTitleViews(String sectionId, boolean hasChoices, String choiceTitle) {
		if (null != sectionId && sectionId.equals(selectedSectionId)) {
			boolean isVisible = false;
			if (hasChoices && isOnlineSupportEnable) {
				isVisible = true;
			}
			if (isOnlineSupportEnable) {
				mTitleBar.setRightOperation("问一问", onlineSupportListener);
			} else if (hasChoices) {
				mTitleBar.setRightOperation(choiceTitle, choicesListener);
				mTitleBar.invalidate();
			} else {
				mTitleBar.setRightOperationVisible(false);
			}
			setDragVisible(isVisible);
			// The drag label changes only for an effective title, so otherwise it keeps its last
			// text, at first "全部".
			if (isVisible && Validator.isEffective(choiceTitle)) {
				tvDragContent.setText(choiceTitle);
			}
		}
	}
	
	class MyPageListener implements OnViewPagerWithHTabBarListener {
		
		@Override
		public void selected(int Index) {
			// Records the index, reads the child's section id and refreshes the title views; the
			// tab-switch report is sent only when the index falls inside mSections.
			mCurIndex = Index;
			ExposureTopicSectionFragment fragment = (ExposureTopicSectionFragment)mViewPagerWithHTabBar.getFragment(Index);
			if (null != fragment) {
				Bundle bundle = fragment.getArguments();
				selectedSectionId = bundle.getString("SectionId");
				updateTitleViews(selectedSectionId, fragment.hasChoices(), fragment.getSelectItemContent());
			}
			if((null != mSections) && (Index >= 0) && (Index < mSections.size()) ){
				WccReportManager.getInstance(mContext).addReport(
						mContext, "switch.tab", "ExposureTopic", mSections.get(Index).getName());
			}
		}
		
		@Override
		public void unSelected(int Index) {
			// Remembers the tab being left and lets its fragment react to losing selection.
			mLastIndex = Index;
			ExposureTopicSectionFragment fragment = (ExposureTopicSectionFragment)mViewPagerWithHTabBar.getFragment(Index);
			if (null != fragment) {
				fragment.onUnSelected();
			}
		}
	}
}
