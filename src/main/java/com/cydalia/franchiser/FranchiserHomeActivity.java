/*
 * Shows one franchiser's page as five bottom-bar tabs, each backed by a fragment, with a follow
 * toggle in the title area. Each tab's listener creates its fragment the first time it is shown,
 * passing the franchiser id, and later only shows or hides it, so tab fragments keep their state.
 * backTab records the selected tab; it comes from saved state, else the qualification tab, and an
 * intent "index" overrides both. The follow state is read from BrandDataHelper at startup and
 * flipped on each click. Back presses go first to the current tab's fragment.
 */
package com.cydalia.franchiser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBottomBar;
import com.cydalia.util.WccCollectView;
import com.cydalia.util.WccTitleBar;

public class FranchiserHomeActivity extends BaseFragmentActivity{
	/**
	 * Each tag is a fragment's fully qualified class name, used both as the fragment-manager tag
	 * and as the class to instantiate, so renaming a fragment class changes its tag.
	 */
	public static final String TAG_QUALIS = FranchiserQualisFragment.class.getName();//资质
	public static final String TAG_ORIGIN = FranchiserOriginFragment.class.getName();//溯源
	public static final String TAG_SELLS = FranchiserSellsFragment.class.getName();//直销
	public static final String TAG_NEWS = FranchiserNewsFragment.class.getName();//动态
	public static final String TAG_PEARLS = FranchiserPearlsFragment.class.getName();//产品
	private final String TAG = "FranchiserHome";
	
	private WccTitleBar titleBar;
	
	private WccBottomBar bottomBar;
	private WccCollectView collectView;
	
	private String backTab;
	/**
	 * Starts empty, so the first tab shown always counts as a switch and is reported.
	 */
	private String lastTag = "";
	String fromType;
	String franchiserId;
	String franchiserImgUrl;
	/**
	 * Mirrors the stored follow state; the collect view's selected state is kept equal to it.
	 */
	boolean isAttentioned;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(51);
		if (savedInstanceState != null) {
			backTab = savedInstanceState.getString("backTab");	
		}else{
			backTab = TAG_QUALIS;
		}
		
		// Runs after the saved-state branch, so a valid intent index wins even when the activity
		// is recreated.
		getIntentData();
		setContentView(R.layout.franchisers_main);
		
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		collectView = (WccCollectView) findViewById(R.id.collectView);
		titleBar.setCurActivity(this);
		
		bottomBar = (WccBottomBar) findViewById(R.id.franchisers_main_bottombar);
		bottomBar.addTab("资质", R.color.bottomtab_text_color, R.drawable.icon_bm_franchiser_qualis, ""+TAG_QUALIS, new FranchiserHomeTabClickListener(bottomBar, ""+TAG_QUALIS));	
		bottomBar.addTab("溯源", R.color.bottomtab_text_color, R.drawable.icon_bm_franchiser_origin, ""+TAG_ORIGIN, new FranchiserHomeTabClickListener(bottomBar, ""+TAG_ORIGIN));
		bottomBar.addTab("直销", R.color.bottomtab_text_color, R.drawable.icon_bm_franchiser_sell, ""+TAG_SELLS, new FranchiserHomeTabClickListener(bottomBar, ""+TAG_SELLS));
		bottomBar.addTab("动态", R.color.bottomtab_text_color, R.drawable.icon_bm_franchiser_news, ""+TAG_NEWS, new FranchiserHomeTabClickListener(bottomBar, ""+TAG_NEWS));
		bottomBar.addTab("产品", R.color.bottomtab_text_color, R.drawable.icon_bm_franchiser_pearls, ""+TAG_PEARLS, new FranchiserHomeTabClickListener(bottomBar, ""+TAG_PEARLS));
		// backTab must already be resolved from saved state and intent before this call.
		bottomBar.setFillTabDone(backTab);
		
		collectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are blocked until the toggle finishes, then re-enabled below.
				collectView.setClickable(false);
				collectView.startAnimation(WccCollectView.AnimationType1);
				if (isAttentioned) {
					BrandDataHelper.getInstance(getApplicationContext()).deleteFollow(6, franchiserId);
					Toast.makeText(getApplicationContext(), "取消关注成功!", Toast.LENGTH_SHORT).show();
					isAttentioned = false;
					WccReportManager.getInstance(context).addReport(context, "Cancel.Fav", "Quality", franchiserId);
				}else {
					FranchiserBaseInfo base = new FranchiserBaseInfo();
					base.setId(franchiserId);
					// The stored name is whatever the title bar holds, and the image URL stays
					// null unless setActivityTitle received a third part.
					base.setName(titleBar.getTitle());
					base.setImageUrl(franchiserImgUrl, true);
					BrandDataHelper.getInstance(getApplicationContext()).putFollow(6, base);
					Toast.makeText(getApplicationContext(), "添加关注成功!", Toast.LENGTH_SHORT).show();
					isAttentioned = true;
					WccReportManager.getInstance(context).addReport(context, "Click.AddBrand", "Quality", franchiserId);
				}
				collectView.setSelected(isAttentioned);
				collectView.setClickable(true);
			}
		});
		
		// Initial follow state is read after the listener is set, so the icon reflects storage on
		// entry.
		isAttentioned = BrandDataHelper.getInstance(this).isFollowed(6, franchiserId);
		collectView.setSelected(isAttentioned);
	}
 
	private void getIntentData(){
		Intent intent = getIntent();
		franchiserId = intent.getStringExtra("franchiserId");
		fromType = intent.getStringExtra("fromType");
		String index = intent.getStringExtra("index");
		if (Validator.isEffective(index)) {
			backTab = index;
		}
	}
	
	// Title format: name@#@#subtitle@#@#imageUrl
	public void setActivityTitle(String strTitle){
		if (strTitle != null) {
			String titles[] = strTitle.toString().split("@#@#");
			// split drops trailing empty strings, so "Shop@#@#City" and "Shop@#@#City@#@#" both
			// give two parts and leave franchiserImgUrl unchanged; a string with no separator
			// changes nothing.
			if (titles.length >= 2) {
				titleBar.setTitleTrim(titles[0], 12);
				titleBar.setSubTitle(titles[1]);
				if (titles.length > 2) {
					franchiserImgUrl = titles[2];
				}
			}	
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the same tab be reselected after recreation.
		outState.putString("backTab", backTab);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		 try {
				FragmentManager fm = getSupportFragmentManager();
				Fragment fragment = fm.findFragmentByTag(bottomBar.getCurTabTag());
				if (null != fragment) {
					// A fragment returning false has consumed the back press; a non-BaseFragment
					// throws here, is caught, and falls through to the default back action.
					BaseFragment baseFragment = (BaseFragment) fragment;
					if (!baseFragment.onBackPressed()) {
						return; 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.onBackPressed();
	}
	
	class FranchiserHomeTabClickListener extends WccBottomBar.TabClickListener
	{
		protected FranchiserHomeTabClickListener(final WccBottomBar bottomBar, final String TAG)
		{
			// Qualified superclass constructor call, needed because TabClickListener is an inner
			// class of WccBottomBar.
			bottomBar.super(TAG);
		}
		public boolean showContent(final String Tag)
		{			
			try
			{
				
				collectView.setImageResource(R.drawable.franchiser_follow);
				collectView.startAnimation(WccCollectView.AnimationType2);
				// Updated on every show so a saved state restores the tab last opened.
				backTab = Tag;
				FragmentManager fmanager = getSupportFragmentManager();
				FragmentTransaction fTransaction = fmanager.beginTransaction();						
				Fragment fragment = fmanager.findFragmentByTag(Tag);
				// First visit creates the fragment by class name; only the qualification tab also
				// receives fromType. Later visits reshow the hidden instance.
				if (null == fragment) 
				{
					fragment = Fragment.instantiate(context, Tag);
					Bundle b = new Bundle();
					b.putString("franchiserId", franchiserId);
					if (TAG_QUALIS.equals(Tag)) {
						b.putString("fromType", fromType);
					}
					fragment.setArguments(b);
					fTransaction.add(R.id.franchisers_main_content_layout, fragment, Tag);
					fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						
				}
				else 
				{
					fTransaction.show(fragment);
				}
				// Allows switching tabs after state is saved without an exception, at the cost
				// that this transaction may be lost on restore.
				fTransaction.commitAllowingStateLoss();
				
				// A report is sent only when the shown tab differs from the previous one, so
				// reselecting the same tab is not logged twice.
				if (!Tag.equals(lastTag)) {
					if (TAG_QUALIS.equals(Tag)) {
						WccReportManager.getInstance(context).addReport(context, "Switch.Quality", "ZXMerchant", franchiserId);
					}else if(TAG_ORIGIN.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.Trace", "ZXMerchant", franchiserId);		
					}else if(TAG_SELLS.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.DirectSale", "ZXMerchant", franchiserId);
					}else if(TAG_NEWS.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.News", "ZXMerchant", franchiserId);
					}else if(TAG_PEARLS.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.Product", "ZXMerchant", franchiserId);
					}
				}	
				
				lastTag = Tag;
				
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Reached only when showing failed with an exception.
			return false;
		}
		
		public boolean unSelected(final String Tag)
		{
			try
			{
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Fragment fragment = fragmentManager.findFragmentByTag(Tag);
				if (null != fragment)
				{
					// Tabs are hidden rather than removed, which keeps their fragments alive for
					// showContent to reshow.
					transaction.hide(fragment);
				}
				
				transaction.commitAllowingStateLoss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return true;
		}
		public boolean couldSelect(final String Tag)
		{
			return true;
		}
	}
}
