package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.view.View;

/**
 * Moves from the current dialog to the prize dialog, then closes this one.
 */
class ShowPrizeClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;
	private final AlertDialog dialog;

	ShowPrizeClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
		this.fragment=fragment;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		fragment.showPrizeDialog();
		dialog.dismiss();
	}
}
