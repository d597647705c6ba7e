package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The kept coupons' wait dialog taken off: the page asked for is cancelled. */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final MartCouponFragment fragment;

	LoadingCancelListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.requestKey + "@617");
	}
}
