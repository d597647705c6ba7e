package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/**
 * The complaint's submit button: the form is checked first (content, contact name, contact way,
 * the network); a complete form is sent once.
 */
class ComplainSubmitListener implements View.OnClickListener {
	private final ComplainActivity activity;

	ComplainSubmitListener(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String error = ComplainActivity.validateInput(activity);
		if (StringUtils.isNotEmpty(error)) {
			AppUtils.showToast(activity, error);
			return;
		}
		activity.progressDialog.setMessage("正在提交...");
		activity.progressDialog.show();
		ComplainActivity.submitComplain(activity);
	}
}
