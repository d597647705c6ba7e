package com.cydalia.compare;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A result screen's wait dialog (LoadingDialog) taken off before its result came: the screen,
 * which has nothing else to show, closes.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final Activity screen;

	LoadingCancelListener(Activity screen) {
		this.screen = screen;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		screen.finish();
	}
}
