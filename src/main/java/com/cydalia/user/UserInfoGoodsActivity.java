/*
 * Shows a title bar and a horizontal tab bar with a view pager that hosts three fragments
 * (products, stores and claimed items), built once in onCreate. initializeTabBar fills three
 * parallel lists in the same order and hands them to WccViewPagerWithHTabBar together with a
 * listener. The listener records the current and previous tab positions in mCurIndex and
 * mLastIndex. onDestroy clears the pager's data and drops the reference.
 */
package com.cydalia.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.listener.OnViewPagerWithHTabBarListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewPagerWithHTabBar;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGoodsActivity extends BaseFragmentActivity {
	private String TAG = "UserInfoGoodsActivity";
	private Context context = this;
	private WccTitleBar titleBar;
	private WccViewPagerWithHTabBar mViewPagerWithHTabBar;

	/**
	 * Updated only by MyPageListener; onCreate sets them to 0 and -1 before initializeTabBar
	 * passes them to setFillTabViewsDone.
	 */
	private int mCurIndex;
	private int mLastIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurIndex = 0;
		mLastIndex = -1;
		setContentView(R.layout.commonfragment_with_tabbar);
		// Must run before initializeTabBar, because it assigns mViewPagerWithHTabBar, which
		// initializeTabBar dereferences.
		findViews();
		initializeTabBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("我的关注");
		mViewPagerWithHTabBar = (WccViewPagerWithHTabBar) findViewById(R.id.tab_bar);
	}

	/**
	 * Position i in fragments, sectionIds and tabNames describes the same tab, so all three adds
	 * for a tab must stay together and in the same order; the fragment class name doubles as its
	 * section id.
	 */
	private void initializeTabBar() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabNames = new ArrayList<String>();
		// The last argument is the screen width divided by 3.5 and truncated, e.g. 1080 px gives
		// 308 px.
		mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 13,
				(int) (HardWare.getScreenWidth(context) / 3.5));
		fragments.add(Fragment.instantiate(context,
				MyProductsFragment.class.getName()));
		tabNames.add("关注商品");
		sectionIds.add(MyProductsFragment.class.getName());
		fragments.add(Fragment.instantiate(context,
				MyStoresFragment.class.getName()));
		tabNames.add("超市门店");
		sectionIds.add(MyStoresFragment.class.getName());
		fragments.add(Fragment.instantiate(context,
				UserClaimFragment.class.getName()));
		tabNames.add("认领商品");
		sectionIds.add(UserClaimFragment.class.getName());

		mViewPagerWithHTabBar.setData(fragments, sectionIds, tabNames,
				getSupportFragmentManager(), new MyPageListener());
		// Called after setData, using the indices set in onCreate as the starting selection.
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps a second onDestroy from dereferencing the already cleared field.
		if (mViewPagerWithHTabBar != null) {
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
	}

	/**
	 * Receives tab changes from the pager and only stores the indices; it does no fragment work
	 * itself.
	 */
	class MyPageListener implements OnViewPagerWithHTabBarListener {
		@Override
		public void selected(int Index) {
			mCurIndex = Index;
		}

		@Override
		public void unSelected(int Index) {
			mLastIndex = Index;
		}
	}

}
