package com.cydalia.mart;

import android.view.View;
import android.view.ViewGroup;

import com.cydalia.datacenter.StoreInfo;

/** The cross on a common store's label: the store leaves the list and the label its layout. */
class StoreRemoveClickListener implements View.OnClickListener {
	final MartListActivity activity;
	final StoreInfo store;

	StoreRemoveClickListener(MartListActivity activity, StoreInfo store) {
		this.activity = activity;
		this.store = store;
	}

	@Override
	public void onClick(View v) {
		View label = (View) v.getParent();
		((ViewGroup) label.getParent()).removeView(label);
		activity.stores.remove(store);
		MartListActivity.saveStores(activity.stores, activity.context, activity.cityCode);
	}
}
