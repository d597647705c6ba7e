/*
 * Hosts four bottom tabs, each a fragment whose class name also serves as its fragment tag, and a
 * side drawer that holds a GuideCategoryFragment. onCreate picks the starting tab, builds the
 * layout and the drawer, adds the tabs, and then registers a static Handler with HardWare. Through
 * getHandler, other code can send the handler messages that switch tabs, toggle the drawer or
 * finish the activity. The Follows tab needs a login: couldSelect starts the login screen and sets
 * needUpdateFollowsInfo, and onResume clicks the tab again once the user is logged in. onDestroy
 * unregisters the handler and clears the static reference.
 */
package com.cydalia.shoppingguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.user.WccLoginActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccBottomBar;

public class GuideMainActivity extends BaseFragmentActivity {

	private WccBottomBar bottomBar;
	final String TAG = "GuideMainActivity";
	private Context context = this;
	/**
	 * Tags are full class names, so showContent can pass a tag straight to Fragment.instantiate.
	 */
	public static final String TAG_POPS = GuidePearlsFragment.class.getName(); // 精品
	final String TAG_BRANDS = GuideBrandsFragment.class.getName(); // 品牌                
	final String TAG_COUPONS = GuideCouponsMainFragment.class.getName();// 优惠
	public static final String TAG_FOLLOWS = GuideFollowsMainFragment.class.getName();// 收藏
	/**
	 * Tag of the current tab; it is saved in onSaveInstanceState and restored in onCreate.
	 */
	private String backTag;
	
	/**
	 * Static, so it is null before the first onCreate and again after onDestroy.
	 */
	private static Handler handler;
	/**
	 * Set when the Follows tab sent the user to log in, and cleared once onResume has opened that
	 * tab.
	 */
	public static boolean needUpdateFollowsInfo = false;
	private GuideCategoryFragment categoryFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(40);
		// A recreated screen keeps its saved tab. On a fresh start the ActTag extra picks the first
		// tab: 42 opens brands, 45 opens coupons, and any other value, including a missing extra
		// (-1), opens pops.
		if(savedInstanceState != null){
			backTag = savedInstanceState.getString("backTag");
		}else switch (getIntent().getIntExtra("ActTag", -1)) {
		case 42:
			backTag = TAG_BRANDS;
			break;
		case 45:
			backTag = TAG_COUPONS;
			break;
		default:
			backTag = TAG_POPS;
			break;
		}
		// The content view must be set before findViews looks up views, and the views must exist
		// before setListeners uses them.
		setContentView(R.layout.shoppingguide_main);
		findViews();
		setListeners();
		setContentForHide();
		getMAX_WIDTH();
		bottomBar.addTab("精品", R.color.bottomtab_text_color, R.drawable.icon_bm_shoppingguide_boutique, TAG_POPS,new MainTabClickListener(bottomBar, TAG_POPS));
		bottomBar.addTab("品牌", R.color.bottomtab_text_color, R.drawable.icon_bm_shoppingguide_brand, TAG_BRANDS,new MainTabClickListener(bottomBar, TAG_BRANDS));
		bottomBar.addTab("优惠", R.color.bottomtab_text_color, R.drawable.icon_bm_shoppingguide_coupon, TAG_COUPONS,new MainTabClickListener(bottomBar, TAG_COUPONS));
		bottomBar.addTab("收藏", R.color.bottomtab_text_color, R.drawable.icon_bm_shoppingguide_focus, TAG_FOLLOWS,new MainTabClickListener(bottomBar, TAG_FOLLOWS));
		// Selects the tab chosen above once all four tabs have been added.
		bottomBar.setFillTabDone(backTag);
		// Created after the tabs exist because its messages click them; exceptions inside are
		// swallowed.
		handler = new Handler(){   
		    public void handleMessage(Message msg){   
		        super.handleMessage(msg);
		        try {
		        	switch(msg.what){
			        	case MessageConstant.TabChanged:
			        		// Only the Follows and pops tags are handled; any other object leaves
			        		// the tabs unchanged.
			        		if (TAG_FOLLOWS.equals((String)msg.obj))
			        			bottomBar.performClick(TAG_FOLLOWS);
			        		else if(TAG_POPS.equals((String)msg.obj))
			        			bottomBar.performClick(TAG_POPS);
			        		break;
			        	case MessageConstant.ClickGuideDrawer:
			        		GuideMainActivity.this.startDrawer();
		                    break;
		                case MessageConstant.ClickGuideBack:
		                	GuideMainActivity.this.finish();
		                    break;
		        	   }
		           } catch (Exception e) { }   
		     }   
		};   
		// Registered under this.hashCode(), the same key that onDestroy uses to unregister it.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());
	}
	
	/**
	 * 初始化组件
	 */
	private void findViews(){
		bottomBar = (WccBottomBar)findViewById(R.id.bottombar);
		fLDrawer = (FrameLayout)findViewById(R.id.fL_drawer);
		rLShow = (RelativeLayout)findViewById(R.id.rL_show);
		lLTransparent = (LinearLayout)findViewById(R.id.lL_transparent);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fLDrawer.getLayoutParams(); 
		// Scales a 44-of-320 margin to the screen; for a width of 1080, 1080*44 = 47520 and
		// 47520/320 = 148 after integer division.
		marginLeft = (screenWidth * 44) / 320;
		layoutParams.setMargins(marginLeft, 0, 0, 0);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners(){
		// Both the content area and the overlay send their touches to this activity.
		rLShow.setOnTouchListener(this);
		lLTransparent.setOnTouchListener(this);
	}
	
	/**
	 * 设置侧滑内容
	 */
	private void setContentForHide(){
		// A new drawer fragment replaces any earlier one on each onCreate; commit exceptions are
		// ignored.
		categoryFragment = new GuideCategoryFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.fL_drawer, categoryFragment);
	    try{
	       transaction.commitAllowingStateLoss();
	    }catch(Exception e){
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag stays set if the user came back without logging in, so a later resume checks
		// again.
		if (needUpdateFollowsInfo && WccConfigure.getIsUserLogin(context)) {
			bottomBar.performClick(TAG_FOLLOWS);
			needUpdateFollowsInfo = false;
		}
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == event.KEYCODE_BACK){
			// With the overlay visible, Back toggles the drawer and skips super.onKeyDown.
			if(lLTransparent.getVisibility() == View.VISIBLE){
				startDrawer();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		try{
			FragmentManager fm = getSupportFragmentManager();
			// The current tab's fragment handles Back first; if it returns false, the activity
			// stays open.
			BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(bottomBar.getCurTabTag());
			if(!fragment.onBackPressed())
				return;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached when the fragment returns true or the lookup throws.
		super.onBackPressed();
	}
	
	private void startDrawer(){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rLShow.getLayoutParams(); 
		// A margin of 0 or more moves with -SPEED; a negative margin moves with SPEED.
		if(layoutParams.leftMargin >= 0){
			new AsynMove().execute(new Integer[]{-SPEED});
		}else{
			new AsynMove().execute(new Integer[]{SPEED});
		}
	}
	
	@Override
	public void onDrawerActionOff() {
		super.onDrawerActionOff();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, then drops the static handler so getHandler returns
		// null.
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
		super.onDestroy();
		handler = null;
	}
	
	/**
	 * TabBar的点击事件
	 * @see WccBottomBar.TabClickListener
	 */
	class MainTabClickListener extends WccBottomBar.TabClickListener{
		protected MainTabClickListener(WccBottomBar bottomBar,String TAG) {
			bottomBar.super(TAG);
		}
		@Override
		public boolean showContent(String Tag) {
			try {
				// Recorded before the transaction runs, so a failed switch still changes the saved
				// tab.
				backTag = Tag;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = getSupportFragmentManager().beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment == null){
					// The tag doubles as the class name of the fragment to create.
					fragment = Fragment.instantiate(GuideMainActivity.this, Tag);;
					v4ft.add(R.id.main_content_layout, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else{
					// The Follows tab is detached when left, so it is re-attached; other tabs were
					// only hidden.
					if(fragment.isDetached()){
						v4ft.attach(fragment);
					}else{
						v4ft.show(fragment);
					}
				}
				v4ft.commitAllowingStateLoss();
				// Each tab logs its own report event name; an unknown tag logs nothing.
				if(TAG_POPS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context,"Switch.Refine", "NewPromotion", null);
				}else if(TAG_BRANDS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context,"Switch.Search", "NewPromotion", null);
				}else if(TAG_COUPONS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context,"Switch.Coupon", "NewPromotion", null);
				}else if(TAG_FOLLOWS.equals(Tag)){
					WccReportManager.getInstance(context).addReport(context,"Switch.Fav", "NewPromotion", null);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returned only after an exception, to report that the switch failed.
			return false;
		}
		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment != null){
					// Detaching Follows tears down its view so it is rebuilt on return, while the
					// other tabs keep their views while hidden.
					if(TAG_FOLLOWS.equals(Tag)){
						v4ft.detach(fragment);
					}else{
						v4ft.hide(fragment);
					}
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		@Override
		public boolean couldSelect(String Tag) {
			// A logged-out user is sent to WccLoginActivity, the flag is set for onResume, and
			// false refuses the switch.
			if(TAG_FOLLOWS.equals(Tag) && !WccConfigure.getIsUserLogin(context)){
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, WccLoginActivity.class);
				intent.putExtra("need_back", true);
				intent.putExtra("need_getuserinfo", false);
				intent.putExtra("invokeGuideFollow", true);
				context.startActivity(intent);
				needUpdateFollowsInfo = true;
				return false;
			}
			return true;
		}
	}
	
}
