/*
 * Hosts the order-management screen: a title bar, a hidden one-tab bottom bar, and a content frame
 * where that tab's listener adds, attaches or shows UserOrdersFragment under its class-name tag. A
 * static handler lets the fragment show and hide the title bar spinner, and on DataChanged it
 * updates the unread count. The title bar's right button opens online support when that is enabled
 * for this screen; otherwise it opens the phone dialler. The selected bottom tag is saved and
 * restored across recreation.
 */
package com.cydalia.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.upload.UploadManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBottomBar;
import com.cydalia.util.WccTitleBar;

public class UserShoppingOrderActivity extends BaseFragmentActivity {
	private final String TAG = UserShoppingOrderActivity.class.getSimpleName();
	/**
	 * The fragment's class name serves both as its fragment tag and as the name passed to
	 * Fragment.instantiate.
	 */
	private final String TAG_ALL = UserOrdersFragment.class.getName();
	private WccTitleBar titlebar;
	private WccBottomBar bottomBar;
	private String backTag;
	/**
	 * The handler is static so the fragment can reach it through getHandler. It is replaced in
	 * every onCreate and nulled in onDestroy of the instance that set it, so getHandler may return null.
	 */
	private static Handler handler;
	private Handler ownHandler;
	private Context context = this;
	private String city_id;
	private boolean fromAccount = false;
	private String backFromLoginTag = "";
	private String lastTag = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen tag is also used to check whether online support is enabled and is sent as
		// FromActTag.
		setActTag(36);
		if(savedInstanceState != null){
			backTag = savedInstanceState.getString("backTag");
		}else{
			// A fresh start defaults to the only tab.
			backTag = TAG_ALL;
		}
		setContentView(R.layout.usershoppingorder);
		fromAccount = getIntent().getBooleanExtra("fromAccount", false);
		findViews();
		setListeners();
		city_id = WccConfigure.getSelectedCityId(context);  
		BrandConfigure.setSelectedCityId(context, city_id);
		initBottomBar();
		// Created after findViews, so titlebar is set before any message arrives.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.OrderMsg.ShowProgressBar:
						titlebar.showProgressBar();
						break;
					case MessageConstant.OrderMsg.CloseProgressBar:
						titlebar.hideProgressBar();
						break;
					case MessageConstant.DataChanged:
						// The count shown is the sum of the new support messages and the expert
						// consult messages.
						String msgnum = OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(context)+WccConfigure.getTotalExpertConsultMessageNum(context));
						titlebar.showUpdateRightNum(msgnum);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		// Lets onDestroy tell whether the static handler still belongs to this instance.
		ownHandler = handler;
		// Registered under hashCode; onDestroy unregisters with the same key.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
	}
	
	public static Handler getHandler() {
		return handler;
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		bottomBar = (WccBottomBar) findViewById(R.id.bottombar);
	}

	private void setListeners() {
		titlebar.setTitle("订单管理");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if(WccConfigure.isOnlineSupportEnable(context,getActTag())){
			titlebar.setRightOperation(getResources().getString(R.string.title4interaction), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent mIntent = new Intent(context,OnlineSupportActivity.class);
						mIntent.putExtra("FromActTag", getActTag());
						startActivity(mIntent);
						//统计
						WccReportManager.getInstance(context).addReport(context, "Access.service", "supermarketfruit", "11");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			titlebar.setRightOperation("电话咨询", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400 123 4567"));  
			            startActivity(intent);   
			            WccReportManager.getInstance(context).addReport(context, "Telephone.order", "service", null);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only when backFromLoginTag is non-empty and the user is now logged in.
		if(Validator.isEffective(backFromLoginTag)){
			if(WccConfigure.getIsUserLogin(context)){
				bottomBar.setFillTabDone(backFromLoginTag); 
			    HardWare.getInstance(context).sendMessage(MessageConstant.RefreshAccountData);
			}
		}
		if (WccConfigure.isOnlineSupportEnable(context,getActTag())) {
			String msgnum = OfflineMessageNumInfo.checkMessageNum(WccConfigure.getNewSupportMessageNum(context)+WccConfigure.getTotalExpertConsultMessageNum(context));
			titlebar.showUpdateRightNum(msgnum);
            
            // If the upload manager cannot restart, a new upload is started with the application
            // context.
            if(!UploadManager.getInstance(108).restart()){
            	final UploadManager um = UploadManager.getInstance(108);
        		um.start(getApplicationContext(),"",108);
            }
		}
	}
	
	private void initBottomBar() {
		bottomBar.addTab("订单管理", R.color.bottomtab_text_color,
				R.drawable.icon_bm_franchiser_sell, TAG_ALL, new MainTabClickListener(bottomBar, TAG_ALL));
		
		// Hidden because there is only one tab; it still drives which fragment is shown.
		bottomBar.setVisibility(View.GONE);
		bottomBar.setFillTabDone(TAG_ALL);
	}
	
	private class MainTabClickListener extends WccBottomBar.TabClickListener {

		protected MainTabClickListener(WccBottomBar wccBottomBar, String TAG) {
			wccBottomBar.super(TAG);
		}

		@Override
		public boolean showContent(String Tag) {
			try {
				// Stored so onSaveInstanceState can keep it.
				backTag = Tag;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment f = fm.findFragmentByTag(Tag); 
				if(f == null){
					// Only the orders tag creates a fragment. It passes fromAccount through, and
					// the fragment reads it in its onCreate.
					if(TAG_ALL.equals(Tag)){
						f = Fragment.instantiate(context, Tag);
						Bundle args = new Bundle();
						args.putBoolean("fromAccount", fromAccount);
						f.setArguments(args);
						v4ft.add(R.id.fL_content,f, Tag);
					}
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else{
					// A detached fragment is attached again; otherwise it is shown, which undoes
					// the hide in unSelected.
					if(f.isDetached()){
						v4ft.attach(f);
					}else{
						v4ft.show(f);
					}
				}

				titlebar.setTitle(bottomBar.getTabTitle(Tag));

				// Allows a commit after the state has been saved without throwing, at the cost of
				// that change possibly being lost on restore.
				v4ft.commitAllowingStateLoss();

				if (Tag.equals(lastTag)) {
				}
				lastTag = Tag;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction(); 
				Fragment f = fm.findFragmentByTag(Tag);
				if(f != null){
					v4ft.hide(f);
				}
				// Commits even when no fragment was found, in which case the transaction is empty.
				v4ft.commitAllowingStateLoss();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean couldSelect(String Tag) {
			// Clears the login-return tag and always allows the tab to be selected.
			backFromLoginTag = "";
			return true;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		// If a newer instance has already replaced the static handler in its onCreate, that
		// handler is left in place.
		if (handler == ownHandler) {
			handler = null;
		}
	}
}
