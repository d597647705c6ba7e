package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirm on the result dialog: a win asks for confirmation again, and a loss shows the scratch
 * button.
 */
class ResultConfirmClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;
	private final AlertDialog dialog;

	ResultConfirmClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
		this.fragment=fragment;
		this.dialog=dialog;
	}

	public void onClick(View arg0) {
		if(fragment.bLucky){
			fragment.showConfirmAgainDialog();

		}else{
			fragment.btn_scratch.setVisibility(View.VISIBLE);
		}
		fragment.resultDialogShowing=false;
		dialog.dismiss();
	}
}
