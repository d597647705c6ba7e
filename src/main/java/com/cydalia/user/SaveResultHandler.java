/*
 * Acts only on SearchFinished messages with arg1 87 while the activity is not finishing. It
 * dismisses the progress dialog and hands the result array to handleSaveResult.
 */
package com.cydalia.user;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The reply to the nickname's save (87). */
class SaveResultHandler extends Handler {
	final ModifyUserInfoActivity activity;

	SaveResultHandler(ModifyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished || msg.arg1 != 87 || activity.isFinishing())
			return;
		activity.progressDialog.dismiss();
		activity.handleSaveResult((String[]) msg.obj);
	}
}
