/*
 * Clears StoreMapActivity's pressed flag whenever the refresh dialog closes, so tapping the store
 * panel can open the dialog again.
 */
package com.cydalia.brand;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class MapDialogDismissListener implements OnDismissListener {
	
	final StoreMapActivity storeMapActivity;
	
	MapDialogDismissListener(final StoreMapActivity storeMapActivity) {
		this.storeMapActivity = storeMapActivity;
	}

	public void onDismiss(final DialogInterface di) {
		storeMapActivity.pressed = false;
	}
}
