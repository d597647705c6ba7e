package com.cydalia.horoscope;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancelling the result dialog: a virtual win goes to the prize dialog, other wins to the confirm
 * dialog, and a loss restores the scratch button.
 */
class ResultCancelListener implements DialogInterface.OnCancelListener{

	final LuckyDrawFragment fragment;

	ResultCancelListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(fragment.bLucky){
			if(fragment.isVirtual()){
				fragment.showPrizeDialog();
			}else{
				fragment.showConfirmAgainDialog();
			}
		}else{
			fragment.btn_scratch.setVisibility(View.VISIBLE);
		}
		fragment.resultDialogShowing=false;
	}
}
