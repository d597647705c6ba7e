package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The drop's wait dialog taken off: the drop is cancelled and the coupon stays listed. */
class DeleteCancelListener implements DialogInterface.OnCancelListener {
	final MartCouponFragment fragment;

	DeleteCancelListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.hashCode() + "@MartCoupon");
	}
}
