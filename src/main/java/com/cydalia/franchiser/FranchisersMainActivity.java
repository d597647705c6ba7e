/*
 * Hosts the franchiser screens as tab fragments under a bottom bar, with the promotions tab added
 * only when the configured value is "1". onCreate picks the initial tab, backTag, first from saved
 * state and then from the intent's ActTag. It also sets the static fromType that
 * FranchisersFollowsFragment reads to build its back button. Each tab's listener adds, attaches or
 * shows its fragment on selection and hides it on deselection, and updates backTag so the current
 * tab survives recreation.
 */
package com.cydalia.franchiser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.WccBottomBar;

public class FranchisersMainActivity extends BaseFragmentActivity 
{
	final String TAG = FranchisersMainActivity.class.getSimpleName();
	
	/**
	 * Each tag is a fragment class name, so showContent can create the fragment straight from its
	 * tag with Fragment.instantiate.
	 */
	final String TAG_POPS = FranchisersPopsFragment.class.getName();
	final String TAG_PROMOS = FranchiserPromotionsFragment.class.getName();
	final String TAG_SECKILL = FranchisersSeckillFragment.class.getName();
	final String TAG_FOLLOWS = FranchisersFollowsFragment.class.getName();
	
	private WccBottomBar bottomBar;
	private String backTag;
	private Context context;
	/**
	 * Static and shared with FranchisersFollowsFragment; it keeps the last value set by any
	 * instance of this activity.
	 */
	public static String fromType="home";
	//配置中是否开启“促销活动”Tab
	private boolean promotionFlag;
	
	public FranchisersMainActivity()
	{
		context = this;
		promotionFlag = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setActTag(21);
		if (savedInstanceState != null) {
			backTag = savedInstanceState.getString("backTag");
		} 
		else {
			backTag = TAG_SECKILL;
		}
		
		setContentView(R.layout.shoppingguide_main);
		
		String val = WccConfigure.getZXBoutiqueValue(context);
		if ("1".equals(val)) {
		 	promotionFlag = true;
		}
		else{
			promotionFlag = false;
		}
		
		Intent intent = getIntent();
		// A missing fromHome extra counts as true, giving "home".
		boolean fromHome = intent.getBooleanExtra("fromHome", true);
		if (fromHome) {
			fromType = "home";
		} else {
			fromType = "back";
		}
		int actTag = intent.getIntExtra("ActTag", -1);
		// 47 selects the pops tab; 48 selects promotions when enabled and seckill otherwise, since
		// the promotions tab is not added when disabled; any other value keeps the restored tab,
		// or falls back to seckill on a fresh start.
		switch (actTag) {
			case 47:
			{
				backTag = TAG_POPS;
				break;
			}
			case 48: {
			//促销入口，配置开启时默认选中促销活动Tab
				if (promotionFlag) {
					backTag = TAG_PROMOS;
				}
				else{
					backTag = TAG_SECKILL;
				}
				
				break;
			}
			default:
			{
				if (savedInstanceState == null) {
					backTag= TAG_SECKILL;
				}
				break;
			}
		}
		
		
		bottomBar = (WccBottomBar)findViewById(R.id.bottombar);
		bottomBar.addTab("品牌精选", R.color.bottomtab_text_color, R.drawable.icon_bm_franchisers_pop, TAG_POPS, new MainTabClickListener(bottomBar, TAG_POPS));
		if (promotionFlag) {
			bottomBar.addTab("促销活动", R.color.bottomtab_text_color, R.drawable.icon_bm_franchisers_promot, TAG_PROMOS, new MainTabClickListener(bottomBar, TAG_PROMOS));
		}
		bottomBar.addTab("直销秒杀", R.color.bottomtab_text_color, R.drawable.icon_bm_franchisers_seckill, TAG_SECKILL, new MainTabClickListener(bottomBar, TAG_SECKILL));
		bottomBar.addTab("我的关注", R.color.bottomtab_text_color, R.drawable.icon_bm_franchisers_focus, TAG_FOLLOWS, new MainTabClickListener(bottomBar, TAG_FOLLOWS));
		// Called only after every tab is added, with the tag chosen above.
		bottomBar.setFillTabDone(backTag);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// showContent keeps backTag current, so the tab shown last is restored after recreation.
		outState.putString("backTag", backTag);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MainTabClickListener extends WccBottomBar.TabClickListener {
		
		protected MainTabClickListener(WccBottomBar bottomBar,String TAG) {
			// TabClickListener is an inner class of WccBottomBar, so the super call needs the bar
			// as its enclosing instance.
			bottomBar.super(TAG);
		}

		@Override
		public boolean showContent(String Tag) {
			try {
			    backTag = Tag;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
			    Fragment fragment = (Fragment) fm.findFragmentByTag(Tag);
			    // The first selection creates and adds the fragment; later selections reattach it
			    // if detached or show it after unSelected has hidden it.
			    if(fragment == null) {
					fragment = Fragment.instantiate(context, Tag);
					v4ft.add(R.id.main_content_layout, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
				else {
					if(fragment.isDetached()) {
						v4ft.attach(fragment);
					}
					else {
						v4ft.show(fragment);
					}
				}
				// Allows the switch even after state has been saved, at the cost of losing this
				// change if the activity is recreated.
				v4ft.commitAllowingStateLoss();
				
				if(TAG_POPS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context, "Switch.BrandChoice", "ZXMerchant",null);
				}else if(TAG_PROMOS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context, "Switch.Activities", "ZXMerchant",null);
				}else if(TAG_SECKILL.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context, "Switch.ZXSeckill", "ZXMerchant",null);
				}else if(TAG_FOLLOWS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context, "Switch.Fav", "ZXMerchant",null);
				}
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// false is returned only when the transaction above throws.
			return false;
		}
		
		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment != null) {
					// The fragment is hidden rather than removed, so it keeps its state and its
					// view for the next showContent.
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		@Override
		public boolean couldSelect(String Tag) {
			// Every tab may always be selected.
			return true;
		}
	}
}
