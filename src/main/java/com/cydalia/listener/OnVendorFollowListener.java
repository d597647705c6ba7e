package com.cydalia.listener;

import com.cydalia.WccApplication;
import com.cydalia.datacenter.StoreInfo;

/**
 * Told when the user follows or stops following a vendor's store.
 */
public interface OnVendorFollowListener {
	void OnVendorFollowChange(WccApplication app, StoreInfo store, boolean followed);
}
