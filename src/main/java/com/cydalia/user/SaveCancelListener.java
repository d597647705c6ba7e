package com.cydalia.user;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** Cancelling the progress drops the nickname's save and lets it be saved again. */
class SaveCancelListener implements DialogInterface.OnCancelListener {
	final ModifyUserInfoActivity activity;

	SaveCancelListener(ModifyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireCancel, activity.hashCode() + "");
		activity.findViewById(com.cydalia.R.id.button_save).setEnabled(true);
	}
}
