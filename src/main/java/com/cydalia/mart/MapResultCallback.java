package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.StoreInfo;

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
		if (msg.what == 16711688) {
			fragment.progressDialog.show();
		} else if (msg.what == 16711689) {
			fragment.progressDialog.dismiss();
		} else if (msg.what == 16711683) {
			fragment.storeList = msg.obj == null ? new ArrayList<StoreInfo>() : (List<StoreInfo>) msg.obj;
			if (fragment.aMap != null) {
				MartMapFragment.showStores(fragment);
			}
		}
	}
}
