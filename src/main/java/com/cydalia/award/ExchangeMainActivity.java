/*
 * Hosts four award screens behind a bottom tab bar, each tab keyed by its fragment's class name,
 * which also serves as the fragment tag. The starting tab comes from saved state or, on a fresh
 * start, from the "ActTag" extra, and is stored back as backTag on save. Selecting a tab adds its
 * fragment on first use and later shows or attaches it, while leaving a tab only hides its
 * fragment, so each screen keeps its state. A static Handler lets other code switch tabs by
 * sending TabChanged with a tag, and it is cleared in onDestroy.
 */
package com.cydalia.award;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cydalia.BaseFragment;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.horoscope.LuckyDrawFragment;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBottomBar;

public class ExchangeMainActivity extends BaseFragmentActivity {
	
	final String TAG = "ExchangeMainActivity";
	
	/**
	 * These class names double as tab tags and as the class passed to Fragment.instantiate, so
	 * each must name a real fragment class.
	 */
	public static final String TAG_EXCHANGE = ScoreExchangeFragment.class.getName();
	public static final String TAG_LUCKY = LuckyDrawFragment.class.getName();
	public static final String TAG_AWARDLIST = UserBehaviourListFragment.class.getName();
	public static final String TAG_USERAWARDS = UserAwardsFragment.class.getName();
	
	
	private Context context = this;
	/**
	 * Tag of the selected tab, saved under "backTag" so a recreated activity opens the same tab.
	 */
	private String backTag;
	private WccBottomBar bottomBar;
	
	/**
	 * Tag shown before the current selection, empty until the first tab opens; it drives the
	 * report check and the return to the previous tab after a login redirect.
	 */
	public String lastTag = "";
	
	private String from = "";
	
	private int awardType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setActTag(18);

		if (savedInstanceState != null){
        	backTag = savedInstanceState.getString("backTag");
        } else {
        	backTag = TAG_EXCHANGE;
        }
		
		setContentView(R.layout.shoppingguide_main);
		
		Intent intent = getIntent();
		// Passed on to the user-awards fragment; 1 when the extra is absent.
		awardType = intent.getIntExtra("awardType", 1);
		int value = intent.getIntExtra("ActTag",-1);
		from = intent.getStringExtra("from");
		// Only a fresh start reads ActTag: 37 opens the lucky draw, 38 the winner list, 39 the
		// user's prizes, and any other value or a missing extra opens the exchange tab. After
		// recreation the saved tag stands.
		if (savedInstanceState == null) switch (value) {
		case 37:
			backTag = TAG_LUCKY;
			break;
		case 38:
			backTag = TAG_AWARDLIST;
			break;
		case 39:
			backTag = TAG_USERAWARDS;
			break;
		default:
			backTag = TAG_EXCHANGE;
			break;
		}
		
		findViews();
		bottomBar.addTab("积分兑换", R.color.bottomtab_text_color, R.drawable.icon_bm_award_scoreexchange, TAG_EXCHANGE, new MainTabClickListener(bottomBar , TAG_EXCHANGE));
		bottomBar.addTab("幸运抽奖", R.color.bottomtab_text_color, R.drawable.icon_bm_award_luckydraw, TAG_LUCKY, new MainTabClickListener(bottomBar, TAG_LUCKY));
	    bottomBar.addTab("获奖榜单", R.color.bottomtab_text_color, R.drawable.icon_bm_award_winnerlist, TAG_AWARDLIST, new MainTabClickListener(bottomBar, TAG_AWARDLIST));
	    bottomBar.addTab("我的奖品", R.color.bottomtab_text_color, R.drawable.icon_bm_award_awards, TAG_USERAWARDS, new MainTabClickListener(bottomBar, TAG_USERAWARDS));
					
		// Hands the starting tag to the bar only after every tab has been added.
		bottomBar.setFillTabDone(backTag);
		
		// The message obj must be a tab tag String; performClick then routes it through the
		// matching listener, and a wrong type is caught and printed.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.TabChanged:
						bottomBar.performClick((String)msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};		
	}
	
	private void findViews() {
		bottomBar = (WccBottomBar) findViewById(R.id.bottombar);
	}
	
	/**
	 * Static, so it outlives the activity instance until onDestroy sets it to null; senders must
	 * cope with null.
	 */
	static private Handler handler = null;
	public static Handler getHandler(){
		return handler;
	}

	class MainTabClickListener extends WccBottomBar.TabClickListener{

		protected MainTabClickListener(WccBottomBar bottomBar,String TAG) {
			bottomBar.super(TAG);
		}

		@Override
		public boolean showContent(String Tag) {
			try{
				// Without login, the user-awards tab starts the login flow and clicks the previous
				// tab again, returning true so no fragment is shown.
				if(TAG_USERAWARDS.equals(Tag) && !WccConfigure.getIsUserLogin(context)){//未登陆无法查看自己的奖品,没有登陆跳转到登陆界面
					boolean bFromMe = true;
					MainActivity.loginFirst(ExchangeMainActivity.this, true, bFromMe);
					bottomBar.performClick(lastTag);
					return true;
				}
				backTag = Tag;
				FragmentManager fragmentManager = getSupportFragmentManager();	
				FragmentTransaction v4ft = fragmentManager.beginTransaction();
				Fragment fragment = fragmentManager.findFragmentByTag(Tag);
				if(fragment == null){
					fragment = Fragment.instantiate(context, Tag);
					// A new fragment gets its arguments only once, here; the key "awardtype"
					// differs in case from the intent extra "awardType".
					if(TAG_USERAWARDS.equals(Tag)){
						Bundle arguments = new Bundle();
						arguments.putInt("awardtype", awardType);
						fragment.setArguments(arguments);
					}else if(TAG_EXCHANGE.equals(Tag)){
						Bundle arguments = new Bundle();
						arguments.putString("from", from);
						fragment.setArguments(arguments);
					}
					v4ft.add(R.id.main_content_layout, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else{
					// An existing user-awards fragment receives the current award type through its
					// own handler instead of new arguments.
					if(TAG_USERAWARDS.equals(Tag)){
						HardWare.sendMessage(UserAwardsFragment.getHandler(), MessageConstant.TabChanged, awardType, -1, null);
					} 
					if(fragment.isDetached()){
						v4ft.attach(fragment);
					}else{
						v4ft.show(fragment);
					}
				}
				v4ft.commitAllowingStateLoss();
				// Reports are sent only when the tab actually changes; the exchange report also
				// needs a previous tab, so opening exchange first is not reported.
				if(!Tag.equals(lastTag)){
					if(TAG_USERAWARDS.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "show.myaward", "Profile", null);
					}else if(TAG_EXCHANGE.equals(Tag)){
						if (Validator.isEffective(lastTag)) {
							WccReportManager.getInstance(context).addReport(context, "show.exchange ", "Profile", "2");
						}
					}else if(TAG_LUCKY.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "show.award ", "Profile", null);
					}else if(TAG_AWARDLIST.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "show.awardlist ", "Profile", null);
					}
				}
				lastTag = Tag;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();	
				FragmentTransaction v4ft = fragmentManager.beginTransaction();
				Fragment fragment = fragmentManager.findFragmentByTag(Tag);
				if(fragment != null){
					// Hiding rather than removing keeps the fragment findable by tag on the next
					// showContent.
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean couldSelect(String TAG) {
			return true;
		}
		
	}
		
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTag", backTag);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The current tab's fragment may consume back: if its onBackPressed returns false the
			// activity stays open; with no fragment, or on any exception such as a failed cast,
			// default back handling runs.
			Fragment fragment = fragmentManager.findFragmentByTag(bottomBar.getCurTabTag());
			if(fragment != null && !((BaseFragment) fragment).onBackPressed())
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops the reference to this destroyed activity's handler.
		handler = null;
	}
	
}
