/*
 * Acts only on messages whose arg1 is 141 while the fragment is attached: it shows or closes the
 * progress dialog, and it stores the stores found on the fragment.
 */
package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

/** The store search's messages (141): its wait dialog, and the stores found put on the map. */
class MapResultCallback extends Handler {
	final MartMapFragment fragment;

	MapResultCallback(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null || msg.arg1 != 141) {
			return;
		}
		if (msg.what == MessageConstant.SHOW_DIALOG) {
			fragment.progressDialog.show();
		} else if (msg.what == MessageConstant.CLOSE_DIALOG) {
			fragment.progressDialog.dismiss();
		} else if (msg.what == MessageConstant.SearchFinished) {
			// A null result becomes an empty list, so storeList is not null after any finished
			// search.
			fragment.storeList = msg.obj == null ? new ArrayList<StoreInfo>() : (List<StoreInfo>) msg.obj;
			// Without a map the stores are only kept, and showStores is not called.
			if (fragment.aMap != null) {
				MartMapFragment.showStores(fragment);
			}
		}
	}
}
