/*
 * Hosts a two-tab screen whose bottom bar switches between the scan-news and price-trend
 * fragments, with the title bar showing the current tab's title. Each tab's tag is also the
 * fragment's class name, so one string finds an existing fragment in the fragment manager and
 * creates a new one by reflection. backTag holds the last tab shown and survives recreation
 * through the saved-state bundle. An ActTag extra of 5 or 6 in the launch intent overrides it.
 */
package com.cydalia.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.WccBottomBar;
import com.cydalia.util.WccTitleBar;

/**
 * 扫新闻里的fragment主activity
 */
public class RankMainActivity extends BaseFragmentActivity {
	private final String TAG=RankMainActivity.class.getSimpleName();
	private Context context=this;
	private WccBottomBar mBottomBar;   					//底bar
	private WccTitleBar mTitleBar;	  					//标题Bar
	private String from;
	private final String TAG_SCANNEWS=ScanNewsFragment.class.getName();
	private final String TAG_TREND=PriceTrendFragment.class.getName();
	/**
	 * Written by showContent and saved in onSaveInstanceState, so a recreated activity reopens the
	 * same tab.
	 */
	private String backTag;//上一个显示fragment
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.rank_main);
		// The saved tab is read first so that a recognised ActTag below can still override it.
		if(saveInstanceState!=null) {
			backTag=saveInstanceState.getString("backTag");
		} else {
			backTag=TAG_SCANNEWS;
		}
		Intent intent=getIntent();
		int actTag =intent.getIntExtra("ActTag", -1);
		from=intent.getStringExtra("from");
		// For example, ActTag 6 opens on the price-trend tab even if scan news was saved; -1 (no
		// extra) or any other value keeps the saved or default tab.
		switch (actTag) {
		case 5:
			backTag=TAG_SCANNEWS;
			break;

		 case 6:
			 backTag=TAG_TREND;
			break;
		default:
			break;
		}
		// Must run before the tabs are added, because it assigns mBottomBar and mTitleBar.
		findViews();
		mBottomBar.addTab("看热闹",R.color.bottomtab_text_color,R.drawable.icon_bm_rank_scannews,
				TAG_SCANNEWS,new MyTabClickListener(mBottomBar,TAG_SCANNEWS));
		
		mBottomBar.addTab("价格指数",R.color.bottomtab_text_color,R.drawable.icon_bm_rank_pricetrend,
				TAG_TREND,
				new MyTabClickListener(mBottomBar,TAG_TREND));
		
		// Called only after both tabs exist, so backTag can name either one.
		mBottomBar.setFillTabDone(backTag);
	}
	
	private void findViews() {
		mBottomBar=(WccBottomBar)findViewById(R.id.bottombar);
		mTitleBar=(WccTitleBar)findViewById(R.id.titlebar);
		mTitleBar.setCurActivity(this);
	}
	
	/**
	 *底bar的Tab监听
	 */
	class MyTabClickListener extends WccBottomBar.TabClickListener{
		protected MyTabClickListener(WccBottomBar bar, String Tag) {
			// Qualified superclass constructor call: TabClickListener is an inner class of
			// WccBottomBar, so it needs the bar instance that encloses it.
			bar.super(Tag);
		}
		@Override
		public boolean showContent(String Tag) {
			// Shows one tab's fragment in fL_content and returns false if any step throws. A
			// fragment that is missing is created and added; a detached one is reattached; an
			// existing one is shown.
			mTitleBar.setTitle(mBottomBar.getTabTitle(Tag));
			try {
				backTag=Tag;//保存上一个tab
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment==null){
					// Tag is a fully qualified class name, so instantiate creates the fragment
					// class of the same name.
					fragment=Fragment.instantiate(context, Tag);
					// Only the scan-news fragment receives the launch intent's "from" value, which
					// ScanNewsFragment reads from its arguments.
					if(TAG_SCANNEWS.equals(Tag)){//传参
						Bundle bundle=new Bundle();
						bundle.putString("from", from);
						fragment.setArguments(bundle);
					}
					v4ft.add(R.id.fL_content, fragment,Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else{
					if(fragment.isDetached()){
						v4ft.attach(fragment);
					}else {
						v4ft.show(fragment);
					}
				}
				
				// Allowing state loss lets a tab switch commit even after the state has been
				// saved, instead of throwing.
				v4ft.commitAllowingStateLoss();
				if(TAG_SCANNEWS.equals(Tag)){
					// Logs which tab was shown: "1" for scan news, "2" for price trend.
					WccReportManager.getInstance(getApplicationContext()).addReport(getApplicationContext(), "Show", "Others", "1");
				}else if(TAG_TREND.equals(Tag)){
					WccReportManager.getInstance(getApplicationContext()).addReport(getApplicationContext(), "Show", "Others", "2");
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
		}
		@Override
		public boolean couldSelect(String Tag) {
			return true;
		}

		@Override
		public boolean unSelected(String Tag) {
			// Hides the outgoing tab's fragment rather than removing it, so showContent can show
			// it again later. It returns true even if the transaction fails.
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment!=null){
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgressBar(){
		mTitleBar.showProgressBar();
	}
	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar(){
		mTitleBar.hideProgressBar();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle saveInstanceBundle) {
		super.onSaveInstanceState(saveInstanceBundle);
		saveInstanceBundle.putString("backTag", backTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
