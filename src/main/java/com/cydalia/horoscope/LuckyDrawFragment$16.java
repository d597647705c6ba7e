package com.cydalia.horoscope;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancelling has the same effect as choosing to ignore the prize.
 */
class IgnorePrizeCancelListener implements DialogInterface.OnCancelListener{

	final LuckyDrawFragment fragment;

	IgnorePrizeCancelListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}
	
	public void onCancel(DialogInterface dialog) {
		fragment.ignorePrize();
		fragment.btn_scratch.setVisibility(View.VISIBLE);
	}
}
