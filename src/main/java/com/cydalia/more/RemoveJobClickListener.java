/*
 * Dialog button handler that asks the download service to remove the activity's current job by its
 * original URL, then unbinds and closes the activity, which it reaches through the
 * PauseContinueClickListener it is built with.
 */
package com.cydalia.more;

import android.content.DialogInterface;
import android.os.RemoteException;

class RemoveJobClickListener implements android.content.DialogInterface.OnClickListener {
    final PauseContinueClickListener listener;

    RemoveJobClickListener(PauseContinueClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        com.cydalia.more.SoftDownloadDialogActivity activity = listener.activity;
        try {
			activity.service.removeJob(activity.job.getOriUrl());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		activity.unRegister();
		activity.finish();
    }
    
}
