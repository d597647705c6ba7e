/*
 * Shows a title bar and a two-tab bar whose tabs, tagged "1" and "2", each show a child
 * GuideFollowsSubFragment in R.id.fL_contents. Each child is created on its tab's first selection
 * and is hidden, not removed, when another tab is chosen. The selected tab number lives in
 * backTag: onCreate restores it from the "backTab" key, onCreateView uses it to pick the first
 * tab, and onSaveInstanceState writes it back. The public title methods swap the title bar between
 * edit mode and view mode, and back presses go to the visible child first.
 */
package com.cydalia.shoppingguide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

public class GuideFollowsMainFragment extends BaseFragment  {

	private static final String TAG = "GuideFollowsMainFragment";
	private WccTabBar wccTabBar;
	private WccTitleBar titleBar;
	private Context context;
	/**
	 * Tab number of the selected tab, 1 or 2 to match the tab tags; -1 only until onCreate runs.
	 */
	private int backTag = -1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// A saved state without the key falls back to tab 1.
			backTag = savedInstanceState.getInt("backTab", 1);
		}else{
			backTag = 1;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.shoppingguide_follows, container,false);
		ImageTextView failView = (ImageTextView)root.findViewById(R.id.failview);
		// The retry listener hides the fail view before it fetches the data again.
		setFailView(failView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});
		wccTabBar = (WccTabBar) root.findViewById(R.id.tabbar);
		titleBar = (WccTitleBar)root.findViewById(R.id.titlebar);
                titleBar.setCurActivity(getActivity());
                titleBar.setTitle("我的收藏");
		initializeTabBar();
		return root;
	}
	
	/**
	 *设定TabBar 
	 */
	private void initializeTabBar(){
		wccTabBar.addTab("精品收藏", -1, "1",new TabBarClickListener(wccTabBar, "1"));
		wccTabBar.addTab("品牌收藏", -1, "2",new TabBarClickListener(wccTabBar, "2"));
		// The int becomes the tag string, so a restored value of 2 reselects the "2" tab.
		wccTabBar.setFillTabDone(backTag+"");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Must use the same "backTab" key that onCreate reads.
		outState.putInt("backTab", backTag);
	}

	/**
	 * 切换为可多选状态，需要添加点击事件
	 * @param leftListener
	 * @param rightListener
	 */
	public void changeToCheckableTitle(OnClickListener leftListener , OnClickListener rightListener){
		titleBar.setLeftOperation("取消", leftListener);
		titleBar.setRightOperation("确定删除", rightListener);
	}
	
	/**
	 * 切换为仅查看状态，需要添加点击事件
	 * @param rightListener
	 */
	public void changeToUncheckableTitle(OnClickListener rightListener){
		// In view mode the left button closes the whole hosting activity.
		titleBar.setLeftOperation("返回", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightOperation("编辑", rightListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onBackPressed() {
		try{
			FragmentManager fm = getChildFragmentManager();
			// Finds the child by the current tab tag, which is also the tag it was added under in
			// showContent.
			GuideFollowsSubFragment fragment = (GuideFollowsSubFragment) fm.findFragmentByTag(wccTabBar.getCurTabTag());
			boolean flag =  fragment.onBackPressed();
			return flag;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only when the lookup, cast or call throws, for example when no child exists yet.
		return true;
	}
	
	/**
	 * TabBar的点击事件
	 * @see WccTabBar.TabClickListener
	 */
	class TabBarClickListener extends WccTabBar.TabClickListener{
		protected TabBarClickListener(WccTabBar wccTabBar, String TAG) {
			// The qualified super call makes wccTabBar the enclosing instance of the inner
			// TabClickListener superclass.
			wccTabBar.super(TAG);
		}
		@Override
		public void showContent(String Tag) {
			try {
				// Records the tab so onSaveInstanceState can save it; 1 is passed as the fallback
				// for the conversion.
				backTag = DataConverter.parseInt(Tag, 1);
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment == null){
					// On first use the tab tag becomes the BrandType argument, so tab "2" builds a
					// child with BrandType 2.
					fragment = Fragment.instantiate(context, GuideFollowsSubFragment.class.getName());;
					Bundle bundle = new Bundle();
					bundle.putInt("BrandType", DataConverter.parseInt(Tag, 1));
					fragment.setArguments(bundle);
					v4ft.add(R.id.fL_contents, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else{
					// A child that already exists was hidden by unSelected, so showing it keeps
					// its loaded state.
					v4ft.show(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getChildFragmentManager();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment == null){
					// False tells the tab bar that no child exists for that tag.
					return false;
				}else{
					FragmentTransaction v4ft = fm.beginTransaction();
					v4ft.hide(fragment);
					v4ft.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also returns true after an exception has been printed.
			return true;
		}
		@Override
		public boolean couldSelect(String Tag) {
			return true;
		}
	}

}
