/*
 * Hosts the courier feature as four bottom-bar tabs, each a fragment tagged with its class name.
 * onCreate picks the starting tab from saved state or the launch extra, adds the tabs with a
 * MainTabClickListener each, then hands the starting tab to setFillTabDone. Switching tabs adds a
 * fragment the first time, then attaches or shows it, while the tab being left is hidden, so
 * fragment state survives switches. backTag follows the current tab for state saving, and lastTag
 * keeps repeated taps from sending repeated access reports.
 */
package com.cydalia.express;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.BaseFragment;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fragment.UserHistoryRecordFragment;
import com.cydalia.util.WccBottomBar;

public class ExpressMainActivity extends BaseFragmentActivity {
	final String TAG = "ExpressMainActivity";
	private Context context = this;
	/**
	 * Starts empty so the first tab shown always sends an access report.
	 */
	public     String lastTag = "";
	private WccBottomBar bottomBar;
	private String backTag;
	
	/**
	 * Tags are class names so Fragment.instantiate can build a missing fragment straight from its
	 * tag.
	 */
	public static final String TAG_INQUIRY = ExpressInquiryFragment.class.getName();
	public static final String TAG_HISTORY = UserHistoryRecordFragment.class.getName();
	public static final String TAG_DIAL = ExpressCompanyListFragment.class.getName();
	public static final String TAG_FREIGHT = ExpressFreightQueryFragment.class.getName();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(3);
		if(savedInstanceState != null){
			backTag = savedInstanceState.getString("backTag");
		}else{
			backTag = TAG_INQUIRY;
		}
		// The launch extra picks the starting tab: 32 history, 33 company list, 34 freight. Any
		// other value, or a missing one, keeps the saved tab, or gives the inquiry tab on a fresh start.
		int actTag = getIntent().getIntExtra("ActTag", -1);
		switch (actTag) {
		case 32:
			backTag = TAG_HISTORY;
			break;
		case 33:
			backTag = TAG_DIAL;
			break;
		case 34:
			backTag = TAG_FREIGHT;
			break;
		default:
			backTag = savedInstanceState != null ? backTag : TAG_INQUIRY;
			break;
		}
		setContentView(R.layout.shoppingguide_main);
		findViews();
		

		bottomBar.addTab("快递查询", R.color.bottomtab_text_color, R.drawable.icon_bm_express_detailquery, TAG_INQUIRY, new MainTabClickListener(bottomBar, TAG_INQUIRY));		
		bottomBar.addTab("快递历史", R.color.bottomtab_text_color, R.drawable.icon_bm_express_history, TAG_HISTORY, new MainTabClickListener(bottomBar, TAG_HISTORY));		
		bottomBar.addTab("叫快递", R.color.bottomtab_text_color, R.drawable.icon_bm_express_callexpress, TAG_DIAL, new MainTabClickListener(bottomBar, TAG_DIAL));		
		bottomBar.addTab("查运费", R.color.bottomtab_text_color, R.drawable.icon_bm_express_freightquery, TAG_FREIGHT, new MainTabClickListener(bottomBar, TAG_FREIGHT));		
		
		// Called only after all four tabs exist, with the tab chosen above.
		bottomBar.setFillTabDone(backTag);
	}
	
	private void findViews(){
		bottomBar = (WccBottomBar) findViewById(R.id.bottombar);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// backTag is updated on every tab switch, so a recreated activity reopens the last tab
		// unless a launch extra overrides it.
		outState.putString("backTag", backTag);
	}
	
	public void onBackPressed() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment curFragment = fragmentManager.findFragmentByTag(bottomBar.getCurTabTag());
			// A false return from the current fragment consumes the press; true, no fragment, or a
			// non-BaseFragment (its cast exception is caught) falls through to the default back.
			if(curFragment !=null && (!((BaseFragment)curFragment).onBackPressed())){
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}
	

	class MainTabClickListener extends WccBottomBar.TabClickListener {
		protected MainTabClickListener(WccBottomBar bottomBar, String content) {
			bottomBar.super(content);
		}

		/**
		 * Three cases: no fragment yet is created and added, a detached one is re-attached,
		 * otherwise the hidden one is shown.
		 */
		public boolean showContent(String Tag) {	
			try {
				backTag = Tag;
				FragmentManager fragmentManager = getSupportFragmentManager();    
				FragmentTransaction v4ft = fragmentManager.beginTransaction();  

				Fragment fragment = fragmentManager.findFragmentByTag(Tag);    
				if(fragment == null)
				{
					fragment = Fragment.instantiate(context, Tag);
					// Only the history tab gets arguments, and only on first creation, limiting it
					// to courier history.
					if(ExpressMainActivity.TAG_HISTORY.equals(Tag)){
						Bundle args = new Bundle();
						args.putBoolean("showExpressHistOnly", true);
						fragment.setArguments(args );
					}
					v4ft.add(R.id.main_content_layout,fragment,Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else if(fragment.isDetached()){
					v4ft.attach(fragment);
				}else{
					v4ft.show(fragment);
				}
				v4ft.commitAllowingStateLoss();
				// Reports only on a change of tab, e.g. tapping inquiry twice in a row sends one
				// report.
				if(!Tag.equals(lastTag)){
					if (TAG_INQUIRY.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "Access.search", "Express", null);
					}else if(TAG_HISTORY.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "Access.exhistory", "Express", null);
					} else if(TAG_DIAL.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "Access.call", "Express", null);
					} else if(TAG_FREIGHT.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "Access.charge", "Express", null);
					}
				}		
				lastTag = Tag;
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure lastTag is not updated, so the next successful show of the tab
				// still reports.
				return false;
			}
			return true;
			
		}

		public boolean unSelected(String Tag) {	
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();    
				FragmentTransaction v4ft = fragmentManager.beginTransaction();  

				Fragment fragment = fragmentManager.findFragmentByTag(Tag);    
				if(fragment != null)
				{
					// Hiding rather than removing keeps the fragment, which the show branch in
					// showContent brings back.
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * No tab is ever blocked from selection.
		 */
		public boolean couldSelect(String Tag) {
			return true;
		}
	}
	

}
