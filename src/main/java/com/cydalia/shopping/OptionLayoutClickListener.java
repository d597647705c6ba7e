package com.cydalia.shopping;

import android.view.View;

import com.cydalia.pay.PaymentInfo;

/**
 * A tap on the pay on receive row checks it, unchecks the list and tells the host activity.
 */
class OptionLayoutClickListener implements View.OnClickListener {

	private PayTypeOptionFragment fragment;

	OptionLayoutClickListener(PayTypeOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.checkBox.setChecked(true);
		if (fragment.optionAdapter != null)
			PayTypeOptionFragment.clearSelection(fragment);
		fragment.listener.onPayInfoSelected(1, PaymentInfo.PayType.strPayTypeCN[1]);
	}
}
