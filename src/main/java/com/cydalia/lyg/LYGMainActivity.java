/*
 * Hosts three tabs in a WccViewPagerWithHTabBar: ongoing and upcoming activities, both from
 * LYGCurrentActionFragment with different selectType arguments, and past activities from
 * LYGPastActionFragment. The starting tab comes from the "curIndex" intent extra. The pager
 * listener keeps curIndex and lastIndex current and sends a usage report on each switch. The title
 * bar's right button opens LYGMineActivity for signed-in users and starts the login flow
 * otherwise.
 */
package com.cydalia.lyg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnViewPagerWithHTabBarListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

public class LYGMainActivity extends BaseFragmentActivity {

	private String TAG = LYGMainActivity.class.getSimpleName();
	private Context context = this;
	private Activity activity = this;
	private WccTitleBar titleBar;
	private WccViewPagerWithHTabBar wccViewPager;
	/**
	 * Tab currently selected; starts from the intent extra and then follows the pager's selected
	 * callbacks.
	 */
	private int curIndex = 0;
	/**
	 * Tab last deselected; -1 means none yet, which is the value passed when the tabs are first
	 * filled.
	 */
	private int lastIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the activity tag and start index are set before any view
		// is built.
		init();
		setContentView(R.layout.activity_lygmain);
		findViews();
		setListeners();
		initTabBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		setActTag(56);
		// Defaults to the first tab (0) when the extra is absent.
		curIndex = this.getIntent().getIntExtra("curIndex", 0);
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("0元购");
		titleBar.setCurActivity(activity);
		titleBar.setRightOperation("我的", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WccConfigure.getIsUserLogin(context))
				{
					Intent intent = new Intent(context,LYGMineActivity.class);
					startActivity(intent);
					WccReportManager.getInstance(context).addReport(context,
						"access.myactivity", "freepurchase", null);
				}else{
					MainActivity.loginFirst(activity,true,false);
				}
			}
		});
		wccViewPager = (WccViewPagerWithHTabBar) findViewById(R.id.tab_bar);
	}

	private void setListeners() {

	}

	private void initTabBar() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		List<String> tagList = new ArrayList<String>();
		List<String> tabNameList = new ArrayList<String>();
		
		wccViewPager.setTabType(2);
		// Each tab is a third of the screen width, matching the three tabs added below.
		wccViewPager.initTabViewStyle(-1,-1,13,(int)(HardWare.getScreenWidth(context)/3.0));
		//正在进行
		tabNameList.add("正在进行");
		// Both tabs use the same fragment class, so an index suffix keeps their tags apart.
		tagList.add(LYGCurrentActionFragment.class.getName()+"0");
		Fragment doingFragment = new LYGCurrentActionFragment();
		Bundle doingBundle = new Bundle();
		// selectType 1001 and 1002 are what tell the two LYGCurrentActionFragment instances apart.
		doingBundle.putInt("selectType", 1001);
		doingFragment.setArguments(doingBundle);
		fragmentList.add(doingFragment);
		//即将上线
		tabNameList.add("即将上线");
		tagList.add(LYGCurrentActionFragment.class.getName()+"1");
		Fragment willdoFragment = new LYGCurrentActionFragment();
		Bundle willdoBundle = new Bundle();
		willdoBundle.putInt("selectType", 1002);
		willdoFragment.setArguments(willdoBundle);
		fragmentList.add(willdoFragment);
		//往期活动
		tabNameList.add("往期活动");
		tagList.add(LYGPastActionFragment.class.getName());
		fragmentList.add(new LYGPastActionFragment());
		
		wccViewPager.setData(fragmentList, tagList, tabNameList, this.getSupportFragmentManager(),new viewPagerListener());
		// Selects curIndex at start-up; lastIndex is still -1 here.
		wccViewPager.setFillTabViewsDone(curIndex,lastIndex);
		wccViewPager.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(wccViewPager!=null){
			// Clears the pager's data and drops the reference once the activity is destroyed.
			wccViewPager.clearData();
			wccViewPager = null;
		}
	}

	private class viewPagerListener implements OnViewPagerWithHTabBarListener {
		@Override
		public void selected(int Index) {
			// Stores the new index, then sends one report per known tab; any other index only
			// updates curIndex.
			curIndex = Index;
			switch(Index){
				case 0:
					WccReportManager.getInstance(context).addReport(context,
						"switch.online", "freepurchase", null);
					break;
				case 1:
					WccReportManager.getInstance(context).addReport(context,
						"switch.onlinesoon", "freepurchase", null);
					break;
				case 2:
					WccReportManager.getInstance(context).addReport(context,
						"switch.beforeactivity", "freepurchase", null);
					break;
				default:
					break;
			}
		}

		@Override
		public void unSelected(int Index) {
			lastIndex = Index;
		}
	}

}
