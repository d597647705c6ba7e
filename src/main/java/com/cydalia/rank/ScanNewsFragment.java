/*
 * Shows news sections as tabs in a view pager, with one ScanNewsSectionFragment per section. A
 * data request posted to the application handler carries this fragment's Handler, and the Handler
 * turns the replies into progress-bar calls on RankMainActivity or into a rebuild of the pager.
 * The section list and selected tab indices are kept across view recreation, and the indices also
 * across instance-state saves. Cleanup in onDestroy cancels the request by the same key it was
 * sent with.
 */
package com.cydalia.rank;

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
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点阅读
 */
public class ScanNewsFragment extends BaseFragment {
	private String TAG=ScanNewsFragment.class.getSimpleName();
	private Context mContext;
	private WccViewPagerWithHTabBar mViewPagerWithHTabBar;//带标签栏的viewpage
	private List<PageSectionInfo> mSections;			//板块信息
	private Handler mHandler;
	private String mKey;
	private String errorType;
	private String from="";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as a Context but cast to RankMainActivity in the handler, so this fragment must be
		// hosted by that activity.
		mContext=activity;
	}
	/**
	 * 当前及上一个选中的标签角标，用于界面恢复
	 */
	private int mCurIndex=0, mLastIndex=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks this fragment with act tag 5, the same value RankMainActivity maps to the
		// scan-news tab.
		setActTag(5);
		Bundle bundle=getArguments();
		// The arguments must be set before this runs; RankMainActivity sets them, with a "from"
		// entry, before adding this fragment.
		from=bundle.getString("from");
		if(savedInstanceState!=null) {
			mCurIndex=savedInstanceState.getInt("curIndex");
			mLastIndex=savedInstanceState.getInt("lastIndex");
		}
		mHandler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG://显示进度条
						((RankMainActivity)mContext).showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG://隐藏进度条
						((RankMainActivity)mContext).hideProgressBar();
						break;
					case MessageConstant.SearchFinished://板块数据返回
						// 270 is the DataType that startGetSections sends, so only replies to that
						// request rebuild the tabs.
						if(270==msg.arg1){
							PageSectionSheet sectionSheet = (PageSectionSheet) msg.obj;
							mSections = sectionSheet.getDatas();
							errorType = sectionSheet.getErrorType();
							setData(mSections,errorType);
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
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View layout=null;
		// With no container there is nowhere to attach the view, so no layout is inflated.
		if(container==null)return null;		
		layout=inflater.inflate(R.layout.guide_pearls, container,false);
		View title = layout.findViewById(R.id.titlebar);
		title.setVisibility(View.GONE);
		mViewPagerWithHTabBar= (WccViewPagerWithHTabBar) layout.findViewById(R.id.tab_bar);//栏目布局
		ImageTextView failview = (ImageTextView)layout.findViewById(R.id.failview);
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetSections();
			}
		});
		// The sections are fetched only on the first view creation. Later views (for example after
		// a detach and reattach) are rebuilt from the cached mSections and errorType without a new
		// request.
		if(isFirstOnCreate){
			startGetSections();
		}else{
			setData(mSections, errorType);
		}
		isFirstOnCreate = false;
		return layout;
	}
	/**
	 * Stays true until onCreateView first runs; it is reset only when a new fragment instance is
	 * created.
	 */
	private boolean isFirstOnCreate = true;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mKey is the key that startGetSections sent, so this cancels that same request.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel,mKey); //清除缓存
		if(resultCache!=null)resultCache.clear();
		mContext=null;
		if(mViewPagerWithHTabBar!=null){
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar=null;
		}
		mHandler=null;
		if(mSections!=null)mSections.clear();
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
	/**
	 * Passed along with each request and cleared in onDestroy.
	 */
	MapArgs resultCache=new MapArgs();
	/**
	 * 向viewpage添加视图数据
	 */
	private void setData(List<PageSectionInfo> sections,String errorType){
		List<Fragment> fragments=new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabNames=new ArrayList<String>(); 
		// With no sections, the fail view is shown instead of the pager. An errorType of "1" calls
		// showFailView(false); any other value, including null, calls showFailView(true).
		if(sections==null || sections.size()==0){
			if("1".equals(errorType)){
				showFailView(false);
			}else{
				showFailView(true);
			}
			return;
		}
		// Sizes tabs so about three and a half fit on screen. For example, a screen 1080 wide
		// gives (int)(1080/3.5) = 308 per tab, and the critical tab count becomes (int)3.5 = 3.
		double tabNum=3.5;
		int len=sections.size();
		String id=null;
		PageSectionInfo section=null;
		for(int i=0;i<len;i++){
			section=sections.get(i);
			tabNames.add(section.getName());
			id=section.getId();
			sectionIds.add(section.getId());
			BaseFragment fragment=createFragment(id);
			fragments.add(fragment);
		}
		// Must come after the loop, once the tab count is known.
		mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 15,(int) (HardWare.getScreenWidth(mContext)/tabNum));
		mViewPagerWithHTabBar.setCriticalTabNum((int)tabNum);
		// Child fragments go through getChildFragmentManager because the section pages are nested
		// inside this fragment.
		mViewPagerWithHTabBar.setData(fragments,sectionIds, tabNames,getChildFragmentManager(),new MyPageListener());
		// Reapplies the saved or last-selected indices, so a rebuilt pager reopens on the same
		// tab.
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex,mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}
	
	private BaseFragment createFragment(String sectionId) {
		Bundle args=new Bundle();
		ScanNewsSectionFragment result=new ScanNewsSectionFragment();
		args.putString("SectionId", sectionId);
		args.putString("from", from);
		result.setArguments(args);
		return result;
	}
	/**
	 * viewpage监听
	 */
	class MyPageListener implements  OnViewPagerWithHTabBarListener{

		@Override
		public void selected(int Index) {
			mCurIndex=Index;
			// The bounds check keeps the report from indexing past the section list, for example
			// when mSections is null or the index is stale.
			if(mSections != null && Index >= 0 && Index < mSections.size()){
				WccReportManager.getInstance(mContext).addReport(mContext, "switch.tab", "Newscan", mSections.get(Index).getId());
			}
		}

		@Override
		public void unSelected(int Index) {
			mLastIndex=Index;
		}
	}
	/**
	 * 请求板块数据
	 */
	@SuppressWarnings("unchecked")
	private void startGetSections(){
		// toString() gives a key for this fragment instance; it is stored so onDestroy can cancel
		// the request with the same key.
		mKey = toString();
		MapArgs args= new MapArgs();
		args.put("MapKey", mKey);
		// Replies arrive on mHandler as SHOW_DIALOG, CLOSE_DIALOG or SearchFinished messages, with
		// arg1 checked against the 270 below.
		args.put("Callback", mHandler);
		args.put("DataType", 270);
		args.put("SectionType",PageSectionInfo.SectionType.ScanNews);
		args.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,args);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
}
