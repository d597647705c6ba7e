/*
 * Hosts two tabs, coupons and group buys, each a child fragment whose tag is its class name, and
 * switches between them with hide/show transactions on the child fragment manager. The tag
 * restored from saved state, or the coupons tab by default, decides which tab is filled first and
 * whether the title bar's right action starts visible. That right action is visible only for the
 * group-buy tab and sends NotifyDataSetChanged to GuideBulksFragment's handler. The left action
 * sends ClickGuideBack to GuideMainActivity's handler. TabBarClickListener supplies the tab
 * callbacks: one accepts only a tag different from the current one, one hides a tab's fragment,
 * and one adds or shows a fragment and files a report.
 */
package com.cydalia.shoppingguide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

public class GuideCouponsMainFragment extends BaseFragment {
	private final String TAG = "GuideCouponsMainFragment";
	private Context mContext;

	// 优惠券
	private static final String TagGuideCoupons = GuideCouponsSubFragment.class.getName();
	// 团购
	private static final String TagGuideBulks = GuideBulksFragment.class.getName();

	private WccTitleBar mTitleBar;
	private WccTabBar guideTabBar;
	/**
	 * Last tag accepted by couldSelect; null until the first selection.
	 */
	private String mCurTag;
	
	/**
	 * Replaced in onCreate by TagGuideCoupons when nothing valid was restored.
	 */
	private String mSavedTag = "";

	public GuideCouponsMainFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActTag(45);
		
		if (savedInstanceState != null) {
			mSavedTag = savedInstanceState.getString("savedTag");
		}
		
		// Covers both a first creation and a saved bundle that lacks the key.
		if(!Validator.isEffective(mSavedTag)){
			mSavedTag = TagGuideCoupons;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View exRootView = null;
		// With no container nothing is inflated and none of the setup runs, so mTitleBar and
		// guideTabBar stay unset.
		if (container == null)
			exRootView = null;
		else {
			exRootView = inflater.inflate(R.layout.commonfragment_with_wcctabbar,
					container, false);
			findViews(exRootView);
			showContent();
			setListeners();
			// Set after the tabs are filled, so the right action matches the starting tab whatever
			// the tab callbacks did.
			if(TagGuideBulks.equals(mSavedTag)){
				mTitleBar.setRightOperationVisibility(View.VISIBLE);
			}else{
				mTitleBar.setRightOperationVisibility(View.GONE);
			}
		}

		return exRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findViews(View rootView) {
		mTitleBar = (WccTitleBar) rootView.findViewById(R.id.titlebar);
		guideTabBar = (WccTabBar) rootView.findViewById(R.id.tabbar);
	}

	private void setListeners() {
		mTitleBar.setTitle("优惠推荐");
		mTitleBar.setSubTitle(WccConfigure.getSelectedCityName(mContext));
		mTitleBar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back is handled by GuideMainActivity through its handler rather than by
				// finishing here.
				HardWare.sendMessage(GuideMainActivity.getHandler(),
						MessageConstant.ClickGuideBack);
			}
		});
		mTitleBar.setRightOperation("筛选");
		mTitleBar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Filtering is delegated to the group-buy fragment through its static handler.
				HardWare.sendMessage(GuideBulksFragment.getHandler(),
						MessageConstant.NotifyDataSetChanged);
			}
		});
	}

	private void showContent() {
		mTitleBar.setTitle("优惠推荐");
		mTitleBar.setSubTitle(WccConfigure.getSelectedCityName(mContext));

		guideTabBar.addTab("优惠券", -1, TagGuideCoupons,
				new TabBarClickListener(guideTabBar, TagGuideCoupons));
		guideTabBar.addTab("团购", -1, TagGuideBulks,
				new TabBarClickListener(guideTabBar, TagGuideBulks));

		// Called only after both tabs exist, with the tag to start on.
		guideTabBar.setFillTabDone(mSavedTag);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tag chosen at creation for the next recreation.
		outState.putString("savedTag", mSavedTag);
	}
	
	class TabBarClickListener extends WccTabBar.TabClickListener {
		protected TabBarClickListener(WccTabBar wccTabBar, String TAG) {
			// Qualified superclass constructor call, needed because TabClickListener is an inner
			// class of WccTabBar and requires an enclosing instance.
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag) {
			try {
				// Coupons hides the right action and group buys shows it; any other tag leaves it
				// unchanged.
				if(TagGuideCoupons.equals(Tag)){
					mTitleBar.setRightOperationVisibility(View.GONE);
				}else if(Tag.equals(GuideBulksFragment.class.getName())){
					mTitleBar.setRightOperationVisibility(View.VISIBLE);
				}
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				// On the first visit the fragment is created from its class name and added into
				// fL_contents with an open transition. On later visits the existing instance is
				// just shown, so its state and loaded data are kept.
				if (fragment == null) {
					fragment = Fragment.instantiate(mContext, Tag);
					v4ft.add(R.id.fL_contents, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else
					v4ft.show(fragment);
				// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
				// after state is saved, at the cost of this transaction possibly not being
				// restored.
				v4ft.commitAllowingStateLoss();
				
				if(TagGuideCoupons.equals(Tag)){
					// The report value is the tab index: "0" for coupons, "1" for group buys.
					WccReportManager.getInstance(mContext).addReport(mContext, "click.tab", "NewPromotion", "0");
				}else if(TagGuideBulks.equals(Tag)){
					WccReportManager.getInstance(mContext).addReport(mContext, "click.tab", "NewPromotion", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean unSelected(String Tag) {

			try {
				FragmentManager fm = getChildFragmentManager();
				Fragment fragment = fm.findFragmentByTag(Tag);
				// Returns false for a tab whose fragment was never added. Otherwise the fragment
				// is hidden, not removed, and true is returned, also when an exception was caught.
				if (fragment == null) {
					return false;
				}else{
					FragmentTransaction v4ft = fm.beginTransaction();
					v4ft.hide(fragment);
					v4ft.commitAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public boolean couldSelect(String Tag) {
			// A tap on the tag already current returns false and changes nothing; any other tag
			// becomes current and returns true.
			if (mCurTag == null || !mCurTag.equals(Tag)) {
				mCurTag = Tag;
				return true;
			}
			return false;
		}
	}
}
