package com.cydalia.mall;

import android.os.Message;

import com.cydalia.datacenter.ReturnGoodsDetail;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The return form's answers: the order's return details (461, the express companies to pick
 * from), then the form's own answer.
 */
class ReturnGoodsCallback extends MallResultHandler {
	private final ReturnGoodsActivity form;

	ReturnGoodsCallback(ReturnGoodsActivity form) {
		super(form, form.progressDialog);
		this.form = form;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 461) {
			form.detail = (ReturnGoodsDetail) msg.obj;
			if (form.detail == null || !"0".equals(form.detail.getErrorType())) {
				AppUtils.showToast(form, "获取信息失败！");
			}
			return;
		}
		if (msg.what == MessageConstant.SearchFinished) form.ready = true;
		super.handleMessage(msg);
	}
}
