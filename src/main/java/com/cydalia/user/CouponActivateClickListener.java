/*
 * Reads the code field of CouponActivateActivity with surrounding spaces trimmed. It then either
 * toasts a prompt, or shows the progress dialog and calls submitCode.
 */
package com.cydalia.user;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** Sends the code typed; an empty one is not sent. */
class CouponActivateClickListener implements View.OnClickListener {
	final CouponActivateActivity activity;

	CouponActivateClickListener(CouponActivateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.codeInput.getText().toString().trim();
		// A code made only of spaces trims to empty, so it is refused as well.
		if (StringUtils.isEmpty(code)) {
			AppUtils.showToast(activity, "请输入优惠券激活码");
			return;
		}
		activity.progressDialog.show();
		activity.submitCode(code);
	}
}
