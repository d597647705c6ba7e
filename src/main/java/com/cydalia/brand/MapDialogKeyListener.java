/*
 * Makes the first press of back, but not its key repeats, dismiss the dialog and consume the
 * event; every other key returns false, so the dialog handles it as usual.
 */
package com.cydalia.brand;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

final class MapDialogKeyListener implements OnKeyListener {
	
	final StoreMapActivity storeMapActivity;
	
	MapDialogKeyListener(final StoreMapActivity storeMapActivity) {
		this.storeMapActivity = storeMapActivity;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean r = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog.dismiss();
			r = true;
		}

		return r;
	}
}
