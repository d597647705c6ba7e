package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** The refund form's submit button: reason and amount are checked first; a form is sent once. */
class ReturnMoneySubmitListener implements View.OnClickListener {
	private final ReturnMoneyActivity activity;

	ReturnMoneySubmitListener(ReturnMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String error = activity.checkInput();
		if (StringUtils.isNotEmpty(error)) {
			AppUtils.showToast(activity, error);
		} else if (!activity.submitting) {
			activity.submitting = true;
			activity.progressDialog.setMessage("正在提交...");
			activity.progressDialog.show();
			activity.submitInBackground();
		}
	}
}
