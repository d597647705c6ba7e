/*
 * Shows three child fragments behind a tab bar, one per tab, and switches between them by showing
 * and hiding them instead of replacing them. onCreate reads the franchiser id from the arguments
 * and restores the last selected tab, which defaults to the material tab. onCreateView builds the
 * tab bar and hands it that tab. The tab listener's showContent creates a child on its first
 * visit, keyed by its class name and given the franchiser id, or shows and refreshes an existing
 * child, while unSelected hides the previous one. A usage report is logged only when the selected
 * tab differs from the last one shown.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTabBar;

public class FranchiserOriginFragment extends BaseFragment {

	private static final String TAG = "FranchiserOriginFragment";
	
	private Context context;
	private WccTabBar wccTabBar;
	/**
	 * Tag of the currently selected tab, saved across recreation so the same tab can be selected
	 * again.
	 */
	private String backTab;
	/**
	 * Tag of the tab last shown; it is empty until the first showContent, so the first selection
	 * always logs a report.
	 */
	private String lastTag = "";
	
	/**
	 * Tab tags are the child fragments' class names, so Fragment.instantiate can build a child
	 * from the tag alone and the child manager can find it again by the same tag.
	 */
	public static final String TAG_ORIGIN_MATERIAL = OriginMaterialFragment.class.getName();
	public static final String TAG_ORIGIN_CRAFT = OriginCraftFragment.class.getName();
	public static final String TAG_ORIGIN_STORE = OriginStoreFragment.class.getName();
	
	private String id;
	private TextView franchiser_origin_from;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Arguments must be present and carry "franchiserId", which is passed on to every child
		// tab.
		id = bundle.getString("franchiserId");
		if(savedInstanceState != null){
			backTab = savedInstanceState.getString("backTab");
		}else{
			backTab = TAG_ORIGIN_MATERIAL;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.franchisers_origin, container, false);
		findviews(view);
		initializeTabBar();
		return view;
	}
	
	private void findviews(View v) {
		wccTabBar = (WccTabBar) v.findViewById(R.id.tabbar_franchiser_origin);
		franchiser_origin_from = (TextView)v.findViewById(R.id.franchiser_origin_from);
	}
	
	private void initializeTabBar(){
		wccTabBar.addTab("物料", -1, TAG_ORIGIN_MATERIAL, new MyTabClickListener(wccTabBar, TAG_ORIGIN_MATERIAL));
		wccTabBar.addTab("生产", -1, TAG_ORIGIN_CRAFT, new MyTabClickListener(wccTabBar, TAG_ORIGIN_CRAFT));
		wccTabBar.addTab("经销", -1, TAG_ORIGIN_STORE, new MyTabClickListener(wccTabBar, TAG_ORIGIN_STORE));
		// Hands the restored tag, or the material tag by default, to the tab bar as the selected
		// tab.
		wccTabBar.setFillTabDone(backTab);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("backTab", backTab);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	private class MyTabClickListener extends WccTabBar.TabClickListener {

		/**
		 * TAG is the tag this listener's tab was registered with; the qualified super call is
		 * required because TabClickListener is an inner class of WccTabBar.
		 */
		protected MyTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}
		
		@Override
		public void showContent(String Tag) {
			try {
				// Recorded before the transaction so that onSaveInstanceState saves the new tab
				// even if a later step throws.
				backTab = Tag;
				FragmentManager fragmentManager = getChildFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment f = fragmentManager.findFragmentByTag(Tag);
				// First visit: build the child by class name and attach it to the content frame
				// under its tag. Later visits reuse the hidden instance and ask it to refresh its
				// source text.
				if (f == null) {
					f = Fragment.instantiate(context, Tag);
					Bundle b = new Bundle();
					b.putString("franchiserId", id);
					f.setArguments(b);
					ft.add(R.id.fL_franchisers_origin_content, f, Tag);
				} else {
					ft.show(f);
					if(f instanceof OriginMaterialFragment){
						((OriginMaterialFragment)f).updateOriginFrom();
					}
					else if(f instanceof OriginCraftFragment){
						((OriginCraftFragment)f).updateOriginFrom();
					}
					else if(f instanceof OriginStoreFragment){
						((OriginStoreFragment)f).updateOriginFrom();
					}
				}
				// Allows the commit after state has been saved; the change can then be lost if the
				// activity is recreated.
				ft.commitAllowingStateLoss();
				
				//记录统计信息
				if(!Tag.equals(lastTag)){
					if(TAG_ORIGIN_MATERIAL.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.Material", "Trace", id);
					}else if(TAG_ORIGIN_CRAFT.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.Produce", "Trace", id);
					}else if(TAG_ORIGIN_STORE.equals(Tag)){
						WccReportManager.getInstance(context).addReport(context, "Switch.Store", "Trace", id);
					}
				}
				lastTag = Tag;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		@Override
		public boolean unSelected(String Tag){			
			try {
				FragmentManager fragmentManager = getChildFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment f = fragmentManager.findFragmentByTag(Tag);
				if (f != null) {
					ft.hide(f);
				}
				ft.commitAllowingStateLoss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
			return true;
		}
		
	}
	
	/**
	 * Sets and shows the label when Validator.isEffective accepts the text, and otherwise sets it
	 * to GONE. It must run after onCreateView, because the label is looked up there.
	 */
	public void updateOriginFrom(String from) {
		if (Validator.isEffective(from)) {
			franchiser_origin_from.setText(from);
			franchiser_origin_from.setVisibility(View.VISIBLE);
		} else {
			franchiser_origin_from.setVisibility(View.GONE);
		}
	}
	
}
