/*
 * Handles the refund form's messages before MallResultHandler does. A 440 reply stores the reason
 * list. Any other finished search clears submitting, so the submit button works again.
 */
package com.cydalia.mall;

import android.os.Message;

import com.cydalia.datacenter.RefundReasonItem;
import com.cydalia.util.MessageConstant;

import java.util.List;

/** The refund form's answers: the refund reasons (440), then the form's own answer. */
class ReturnMoneyCallback extends MallResultHandler {
	private final ReturnMoneyActivity form;

	ReturnMoneyCallback(ReturnMoneyActivity form) {
		super(form, form.progressDialog);
		this.form = form;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 440) {
			// A null reply is ignored, and a non-empty list already held is kept, so a later 440
			// answer does not replace it.
			if (msg.obj != null && (form.reasons == null || form.reasons.isEmpty())) form.reasons = (List<RefundReasonItem>) msg.obj;
			return;
		}
		if (msg.what == MessageConstant.SearchFinished) form.submitting = false;
		super.handleMessage(msg);
	}
}
