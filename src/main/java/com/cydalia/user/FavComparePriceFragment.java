/*
 * Shows a titled screen with two tabs, each hosting a MyProductsFragment that is created on first
 * use in the child fragment manager and tagged with the tab's tag. The selected tag is kept in
 * backTab, which is saved in onSaveInstanceState and read back in onCreate, so initializeTabBar
 * starts on the same tab after recreation. Tab changes go through ProductTabClickListener.
 * showContent adds, attaches or shows the chosen tab's fragment and records its tag. unSelected
 * hides the fragment being left, so it stays in the manager instead of being removed.
 */
package com.cydalia.user;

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
import com.cydalia.util.ImageTextView;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTitleBar;

public class FavComparePriceFragment extends BaseFragment {
	
	private String TAG = "FavComparePriceFragment";
	private Context context;
	/**
	 * These tags serve as both tab tags and child fragment tags, and they are the values stored in
	 * backTab; showContent maps "10" to producttag 10 and "9" to producttag 9.
	 */
	private final String TAG_FavProduct = "10";
	private final String TAG_ClaimProduct = "9";
	
	private WccTabBar wccTabBar;
	private WccTitleBar titleBar;
	
	private String backTab;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start opens the favourites tab; after recreation, the last tab shown is
		// restored.
		if(savedInstanceState != null) {
			backTab = savedInstanceState.getString("backTab");
		
		}else {
			backTab = TAG_FavProduct;
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commonfragment_with_tabbar, container, false);
		ImageTextView failView = (ImageTextView) view.findViewById(R.id.failview);
		// Retry hides the fail view and calls startGetData, both of which come from BaseFragment.
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});
		wccTabBar = (WccTabBar) view.findViewById(R.id.tabbar);
		titleBar = (WccTitleBar) view.findViewById(R.id.titlebar);
		titleBar.setCurActivity(getActivity());
		titleBar.setTitle("我的收藏");
		// Runs after wccTabBar is found, because it adds tabs to that bar.
		initializeTabBar();	
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initializeTabBar() {
		wccTabBar.addTab("收藏商品", -1, TAG_FavProduct, new ProductTabClickListener(wccTabBar, TAG_FavProduct));
		wccTabBar.addTab("认领商品", -1, TAG_ClaimProduct, new ProductTabClickListener(wccTabBar, TAG_ClaimProduct));
		// The tag passed here is the restored or default backTab; for example, "9" selects the
		// claim tab.
		wccTabBar.setFillTabDone(backTab+"");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTab", backTab);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class ProductTabClickListener extends WccTabBar.TabClickListener {
		protected ProductTabClickListener(WccTabBar wccTabBar, String TAG) {
			// TabClickListener is an inner class of WccTabBar, so its constructor must be called
			// on an enclosing WccTabBar instance.
			wccTabBar.super(TAG);
		}

		@Override
		public void showContent(String Tag) {
			try {
				// The tag is stored before the transaction, so onSaveInstanceState keeps the
				// newest tab even if the code below throws.
				backTab = Tag;
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				// On the first visit the fragment is created with a producttag argument; any tag
				// other than the two known ones gets an empty bundle.
				if(fragment == null) {
					fragment = Fragment.instantiate(context, com.cydalia.user.MyProductsFragment.class.getName());
					Bundle bundle = new Bundle();
					if(TAG_FavProduct.equals(Tag)) {
						bundle.putInt("producttag", 10);
					}else if (TAG_ClaimProduct.equals(Tag)) {
						bundle.putInt("producttag", 9);
					}
					fragment.setArguments(bundle);
					v4ft.add(R.id.fL_contents, fragment, Tag);
					v4ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}else {
					// A detached fragment must be re-attached to rebuild its view; otherwise
					// unSelected only hid it, and show is enough.
					if(fragment.isDetached()) {
						v4ft.attach(fragment);
					}else {
						v4ft.show(fragment);
					}
				}
				// Committing while allowing state loss lets a tab switch go through even after the
				// instance state has been saved, but that switch may be lost on recreation.
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean unSelected(String Tag) {
			try {
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction v4ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				if(fragment != null) {
					v4ft.hide(fragment);
				}
				v4ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true whether or not a fragment was found to hide.
			return true;
		}
	}
}
