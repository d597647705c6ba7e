/*
 * Starts MartAllStoresListActivity with the stores the map found, under the name "找超市".
 */
package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.StoreInfo;

import java.util.ArrayList;

/** The title's "列表" lists the stores found on the map. */
class ListClickListener implements View.OnClickListener {
	final MartMapFragment fragment;

	ListClickListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// A fresh ArrayList is always sent, empty when no search has filled storeList, because the
		// parcelable extra takes an ArrayList.
		ArrayList<StoreInfo> stores = new ArrayList<StoreInfo>();
		if (fragment.storeList != null) {
			stores.addAll(fragment.storeList);
		}
		fragment.startActivity(new Intent(fragment.context, MartAllStoresListActivity.class).putParcelableArrayListExtra("stores", stores)
				.putExtra("martname", "找超市"));
	}
}
