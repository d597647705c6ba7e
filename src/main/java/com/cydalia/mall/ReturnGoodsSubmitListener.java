package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** The return form's submit button: the express company and its waybill number are required. */
class ReturnGoodsSubmitListener implements View.OnClickListener {
	private final ReturnGoodsActivity activity;

	ReturnGoodsSubmitListener(ReturnGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String error = activity.checkInput();
		if (StringUtils.isNotEmpty(error)) {
			AppUtils.showToast(activity, error);
		} else if (activity.ready) {
			activity.ready = false;
			activity.progressDialog.setMessage("正在提交...");
			activity.progressDialog.show();
			activity.submitInBackground();
		}
	}
}
