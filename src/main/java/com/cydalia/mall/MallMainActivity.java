/*
 * Hosts a five-tab mall screen in which each tab shows one fragment in a shared container, using
 * the fragment's class name as its tag. onResume, onNewIntent and the back key all go through
 * selectTab, which shows the chosen fragment, hides the other four and sets the tab views'
 * selected state. Click listeners are built with the same tab numbers, 1 to 5, that selectTab
 * handles. A static pending tab lets other code ask for tab 1 or 5 before the next resume. On
 * creation a handler is registered and a data request of type 437 is sent with that handler as
 * callback; handleCartResult takes apart a two-element code/value result.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserSession;
import com.cydalia.user.UserOrdersFragment;
import com.cydalia.util.AppUtils;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccShoppingCartView;

public class MallMainActivity extends BaseFragmentActivity {

	ImageTextView homeTab;
	private ImageTextView categoryTab;
	private ImageTextView collectTab;
	RelativeLayout cartTabLayout;
	WccShoppingCartView shoppingCartView;
	private ImageTextView cartTabView;
	private ImageTextView ordersTabView;
	
	private final String tag = MallMainActivity.class.getSimpleName();
	Context context = this; Activity activity = this;
	private Handler handler;
	private String mapKey = "";
	
	/**
	 * Class names double as fragment tags, so findFragmentByTag finds a fragment added earlier
	 * under its name, and Fragment.instantiate creates one from the same name.
	 */
	private final String homeFragmentName = MallHomeFragment.class.getName();
	private final String categoryFragmentName = CategoryFragment.class.getName();
	private final String collectFragmentName = MyCollectFragment.class.getName();
	private final String cartFragmentName = MallShoppingCartFragment.class.getName();
	private final String ordersFragmentName = UserOrdersFragment.class.getName();
	
	private MallHomeFragment homeFragment;
	
	/**
	 * Static so setPendingTab works while no instance is resumed; onResume uses and resets only 1
	 * and 5, and any other value is left in place while selectedTab decides the tab.
	 */
	private static int pendingTab = -1;
	
	/**
	 * Restored from saved state in onCreate and written back in onSaveInstanceState.
	 */
	private String backTag;
	/**
	 * currentTab starts at 0, which no tab uses, so the first selectTab call for any tab 1 to 5
	 * does its work; selectedTab starts at 1, so the first resume shows home.
	 */
	private int currentTab = 0;
	private int selectedTab = 1;

	// Handles the result of the shopping cart request: a status code and a value to pass on.
	static void handleCartResult(MallMainActivity activity, String[] results) {
		// Needs at least a code and a value; a null or shorter array is ignored.
		if(results != null && results.length >= 2) {
			String code = results[0];
			String value = results[1];
			// Only code "100" clears the stored login; the value is forwarded below whatever the
			// code is.
			if(!"0".equals(code) && "100".equals(code)) {
				UserSession.clearLogin(activity.context);
			}
			if(StringUtils.isNotEmpty(value)) {
				// Passes the value on through the shared AppUtils message dispatcher under a fixed
				// message id.
				AppUtils.getInstance(activity.context).sendMessage(16711706, value);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(58);
		// A recreated activity restores backTag; a fresh one starts at the home fragment's name.
		if (savedInstanceState != null) {
			backTag = savedInstanceState.getString("backTag");
		} else {
			backTag = homeFragmentName;
		}

		this.setContentView(R.layout.mall_main);
		
		handler = new MallMainHandler(this);
		mapKey += handler;
		// Registers the handler with the shared AppUtils instance, keyed by this activity's hash
		// code.
		AppUtils.getInstance(context).registerHandler(handler, this.hashCode());
		
		homeTab = (ImageTextView) this.findViewById(R.id.mall_main_tab_home);
		categoryTab = (ImageTextView) this.findViewById(R.id.mall_main_tab_category);
		collectTab = (ImageTextView) this.findViewById(R.id.mall_main_tab_collect);
		cartTabLayout = (RelativeLayout) this.findViewById(R.id.mall_main_tab_cart_layout);
		cartTabView = (ImageTextView) this.findViewById(R.id.mall_main_tab_cart);
		ordersTabView = (ImageTextView) this.findViewById(R.id.mall_main_tab_orders);
		shoppingCartView = (WccShoppingCartView) this.findViewById(R.id.shopping_cart_view);
		shoppingCartView.setImgShoppingCartVisibility(View.GONE);
		
		homeTab.setOnClickListener(new MallMainTabListener(this, 1));
		categoryTab.setOnClickListener(new MallMainTabListener(this, 2));
		collectTab.setOnClickListener(new MallMainTabListener(this, 3));
		// Both the cart layout and the cart view's own listener are built for tab 4.
		cartTabLayout.setOnClickListener(new MallMainTabListener(this, 4));
		shoppingCartView.setListener(new MallMainTabListener(this, 4));
		
		ordersTabView.setOnClickListener(new MallMainTabListener(this, 5));
		
		// Sent through the application context; the handler travels in the params as Callback.
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey + "@437");
		params.put("Callback", handler);
		params.put("DataType", 437);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: after setPendingTab(5), the next resume shows orders and resets pendingTab to
		// -1, so later resumes reopen whatever selectedTab holds, here 5.
		if(pendingTab == 5) {
			selectTab(5);
			pendingTab = -1;
		} else if(pendingTab == 1) {
			selectTab(1);
			pendingTab = -1;
		} else 
			selectTab(selectedTab);
	}
	
	public final Handler getHandler() {
		return this.handler;
	}
	
	public static void setPendingTab(int pendingtab) {
		pendingTab = pendingtab;
	}
	
	/**
	 * Does nothing when the tab is already current, so repeated resumes run no fragment
	 * transactions; a number outside 1 to 5 is still stored in currentTab and selectedTab, but
	 * neither switch matches, so fragments and tab views stay as they were.
	 */
	final void selectTab(int tab) {
		if(currentTab != tab) {
			currentTab = tab;
			selectedTab = tab;
			// Each branch shows one fragment and hides the other four, each in its own commit; the
			// home branch also keeps the returned fragment so showFragment can read its search key
			// when category is first created.
			switch(tab) {
			case 1:
				homeFragment = (MallHomeFragment) showFragment(homeFragmentName);
				hideFragment(categoryFragmentName);
				hideFragment(collectFragmentName);
				hideFragment(cartFragmentName);
				hideFragment(ordersFragmentName);
				break;
			case 2:
				hideFragment(homeFragmentName);
				showFragment(categoryFragmentName);
				hideFragment(collectFragmentName);
				hideFragment(cartFragmentName);
				hideFragment(ordersFragmentName);
				break;
			case 3:
				hideFragment(homeFragmentName);
				hideFragment(categoryFragmentName);
				showFragment(collectFragmentName);
				hideFragment(cartFragmentName);
				hideFragment(ordersFragmentName);
				break;
			case 4:
				hideFragment(homeFragmentName);
				hideFragment(categoryFragmentName);
				hideFragment(collectFragmentName);
				showFragment(cartFragmentName);
				hideFragment(ordersFragmentName);
				break;
			case 5:
				hideFragment(homeFragmentName);
				hideFragment(categoryFragmentName);
				hideFragment(collectFragmentName);
				hideFragment(cartFragmentName);
				showFragment(ordersFragmentName);
				break;
			}
			
			// Mirrors the first switch on the tab views; cartTabView, not cartTabLayout, carries
			// the cart's selected state.
			switch(tab) {
			case 1:
				homeTab.setSelected(true);
				categoryTab.setSelected(false);
				collectTab.setSelected(false);
				cartTabView.setSelected(false);
				ordersTabView.setSelected(false);
				break;
			case 2:
				homeTab.setSelected(false);
				categoryTab.setSelected(true);
				collectTab.setSelected(false);
				cartTabView.setSelected(false);
				ordersTabView.setSelected(false);
				break;
			case 3:
				homeTab.setSelected(false);
				categoryTab.setSelected(false);
				collectTab.setSelected(true);
				cartTabView.setSelected(false);
				ordersTabView.setSelected(false);
				break;
			case 4:
				homeTab.setSelected(false);
				categoryTab.setSelected(false);
				collectTab.setSelected(false);
				cartTabView.setSelected(true);
				ordersTabView.setSelected(false);
				break;
			case 5:
				homeTab.setSelected(false);
				categoryTab.setSelected(false);
				collectTab.setSelected(false);
				cartTabView.setSelected(false);
				ordersTabView.setSelected(true);
				break;
			}
		}
	}
	
	/**
	 * Returns the fragment registered under fragmentName: on first use it is created and added to
	 * the container, otherwise it is reattached if detached or else shown.
	 */
	private Fragment showFragment(String fragmentName) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();

		Fragment f = manager.findFragmentByTag(fragmentName);
		if(f == null) {
			f = Fragment.instantiate(context, fragmentName);
			Bundle args = null;
			// Only orders, cart and category get arguments, and only when created; later shows
			// reuse the arguments given then, so a changed home search key does not reach an
			// existing category fragment through this method.
			if(ordersFragmentName.equals(fragmentName)) {
				args = new Bundle();
				args.putBoolean("HasTitleBar", true);
				args.putString("BackName", "商城");
				f.setArguments(args);
			} else if(cartFragmentName.equals(fragmentName)) {
				args = new Bundle();
				args.putInt("FromType", 2);
				args.putString("BackName", "商城");
				f.setArguments(args);
			} else if(categoryFragmentName.equals(fragmentName)) {
				args = new Bundle();
				// homeFragment stays null until tab 1 has been shown once in this instance, and
				// then no SearchKey is put.
				if(homeFragment != null) {
					args.putString("SearchKey", homeFragment.getSearchKey());
				}
				args.putString("BackName", "商城");
				f.setArguments(args);
			}
			tran.add(R.id.mall_main_fragment_layout, f, fragmentName);
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);	
		} else {
			if(f.isDetached()) {
				tran.attach(f);
			} else {
				tran.show(f);
			}
		}
		// commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
		// that the change may be lost on restore; any exception is swallowed and f is still
		// returned.
		try{
			tran.commitAllowingStateLoss();
		}catch(Exception e){}
		
		return f;
	}
	
	/**
	 * Hides the fragment under that tag if one exists; if none has been added yet, an empty
	 * transaction is committed, and exceptions are printed rather than thrown.
	 */
	private void hideFragment(String fragmentName) {
		try{
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction tran = manager.beginTransaction();
			Fragment f = manager.findFragmentByTag(fragmentName);
			if(f!=null) {
				tran.hide(f);   
			}
			tran.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent's int extra "backTag" picks the tab; without it selectedTab is kept, and
		// because selectTab skips the current tab, asking for the tab already shown changes
		// nothing.
		selectedTab = intent.getIntExtra("backTag", selectedTab);
		selectTab(selectedTab);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The back key pressed off the home tab returns to home and consumes the event; on home, and
		// for other keys, the key passes through.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
			if(1 != selectedTab) {
				selectTab(1);
				return true;
			}
		} 
		return super.onKeyDown(keyCode, event); 
	} 
	
}
