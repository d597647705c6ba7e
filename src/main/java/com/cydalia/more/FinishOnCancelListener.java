/*
 * Finishes the given activity when its progress dialog is cancelled, so cancelling the load leaves
 * the screen.
 */
package com.cydalia.more;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final CommonSoftwareActivity activity;
	
	FinishOnCancelListener(CommonSoftwareActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
