package com.cydalia.mall;

import android.content.DialogInterface;

/**
 * A wait dialog taken off by the back key: the request it waits for goes on, and its answer is
 * still shown.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
