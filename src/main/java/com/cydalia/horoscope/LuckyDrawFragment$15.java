package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.view.View;

/**
 * Gives up the prize, brings the scratch button back for another draw, and closes the dialog.
 */
class IgnorePrizeClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;
	private final AlertDialog dialog;

	IgnorePrizeClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
		this.fragment=fragment;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		fragment.ignorePrize();
		fragment.btn_scratch.setVisibility(View.VISIBLE);
		dialog.dismiss(); 
	}
}
