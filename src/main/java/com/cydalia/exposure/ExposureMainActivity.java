/*
 * Hosts the exposure screens behind a four-tab bottom bar, showing one fragment at a time in
 * main_content_layout. Each tab's tag is its fragment class name, which serves both as the
 * fragment manager tag and as the class to instantiate on first selection. The starting tab comes
 * from saved state, or otherwise from the ActTag extra, and the current tab is saved again in
 * onSaveInstanceState. The fromHome extra becomes the backName argument of every newly created
 * fragment.
 */
package com.cydalia.exposure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.util.WccBottomBar;

public class ExposureMainActivity extends BaseFragmentActivity {
	
	final String TAG = "ExposureMainActivity";
	private Context context = this;
	private WccBottomBar bottomBar;
	
	
	/**
	 * Class names double as fragment tags, and showContent passes them to Fragment.instantiate, so
	 * each must name a loadable Fragment subclass.
	 */
	final String TAG_TOPIC = ExposureTopicMainFragment.class.getName();
	final String TAG_BLACK = ExposureBlackFragment.class.getName();
	final String TAG_RED = ExposureRedFragment.class.getName();
	final String TAG_TIPOFF = ExposureTipoffFragment.class.getName();
	
	/** 当前选中页面的Tag */
	private String backTag;
	/** 返回类型："home" 或 "back" */
	private String backName = "home";
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(8);
		
		if (null != savedInstanceState) {
			backTag = savedInstanceState.getString("backTag");
		} else {
			backTag = TAG_TOPIC;
		}
		
		setContentView(R.layout.fragmentactivity_main);
		
		// 获取intent中的参数
        final Intent intent = getIntent();
        // fromHome defaults to true, so a missing extra gives "home".
        boolean mFromHome = intent.getBooleanExtra("fromHome", true);
        if(mFromHome){
        	backName =  "home";
        }else{
        	backName = "back";
        }
        
        // 根据ActTag选择初始显示的页面
        int intExtra = intent.getIntExtra("ActTag", -1);
		// Only a fresh start maps ActTag: 29 is black, 30 red and 31 tip-off, while anything else,
		// including the default -1, gives the topic tab. On restore the saved backTag wins.
		if (null == savedInstanceState) switch (intExtra) {
		case 29:
			backTag = TAG_BLACK;
			break;
		case 30:
			backTag = TAG_RED;
			break;
		case 31:
			backTag = TAG_TIPOFF;
			break; 
		default:
			backTag = TAG_TOPIC;
			break;
		}
		
		findViews();
		bottomBar.addTab("质量安全", R.color.bottomtab_text_color,
				R.drawable.icon_bm_exposure_qualitysafety, TAG_TOPIC, new MainTabClickListener(bottomBar, TAG_TOPIC));
		bottomBar.addTab("黑榜", R.color.bottomtab_text_color, R.drawable.icon_bm_exposure_black,
				TAG_BLACK, new MainTabClickListener(bottomBar, TAG_BLACK));
		bottomBar.addTab("红榜", R.color.bottomtab_text_color, R.drawable.icon_bm_exposure_red,
				TAG_RED, new MainTabClickListener(bottomBar, TAG_RED));
		bottomBar.addTab("曝料", R.color.bottomtab_text_color, R.drawable.icon_bm_exposure_baoliao,
				TAG_TIPOFF, new MainTabClickListener(bottomBar, TAG_TIPOFF));
		bottomBar.setFillTabDone(backTag);
	}
	
	private void findViews() {
		bottomBar = (WccBottomBar) findViewById(R.id.bottombar);
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class MainTabClickListener extends WccBottomBar.TabClickListener {

		/*
		 * 所属的WccBottomBar和对应item的Tag值
		 */
		protected MainTabClickListener(WccBottomBar bar,
				String tag) {
			// TabClickListener is an inner class of WccBottomBar, so its constructor is called
			// through the bar instance that encloses it.
			bar.super(tag);
		}

		@Override
		public boolean showContent(String tag) {
			try {
				// backTag is updated before the transaction, so a later state save records the
				// newly chosen tab.
				backTag = tag;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment f = fm.findFragmentByTag(tag);

				// A fragment not yet added is created and added with backName, and a detached one
				// is reattached. An existing one hidden by unSelected is shown again with its
				// state kept.
				if (null == f ) {
					f = Fragment.instantiate(context,tag);
					Bundle mBundle = new Bundle();
					mBundle.putString("backName", backName);
					f.setArguments(mBundle);
					
					ft.add(R.id.main_content_layout, f, tag);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else if (f.isDetached()) {
					ft.attach(f);
				} else {
					ft.show(f);
				}
				// commitAllowingStateLoss lets tab switches go through even after the activity
				// state is saved; any exception makes this return false.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;

		}

		@Override
		public boolean unSelected(String tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment f = fm.findFragmentByTag(tag);
				if (null != f) {
					ft.hide(f);
				}
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean couldSelect(String tag) {
			return true;
		}

	}
}
