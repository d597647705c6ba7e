package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK on the result dialog: a win goes on to the prize dialog, and a loss brings the scratch button
 * back. The showing flag is cleared in both cases.
 */
class ResultOkClickListener implements View.OnClickListener{
	
	final LuckyDrawFragment fragment;
	private final AlertDialog dialog;
	
	ResultOkClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
		this.fragment=fragment;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if(fragment.bLucky){
			fragment.showPrizeDialog();
		}else {
			fragment.btn_scratch.setVisibility(View.VISIBLE);
		}
		fragment.resultDialogShowing=false;
		dialog.dismiss();
	}
}
