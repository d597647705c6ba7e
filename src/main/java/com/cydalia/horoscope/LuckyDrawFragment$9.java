package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cydalia.user.GetPointsActivity;

/**
 * Opens the points screen in "buy" mode, then closes the dialog that offered it.
 */
class BuyPointsDialogClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;
	private final AlertDialog dialog;

	BuyPointsDialogClickListener(LuckyDrawFragment fragment,AlertDialog dialog){
		this.fragment=fragment;
		this.dialog=dialog;
	}

	public void onClick(View v){

		Intent intent=new Intent(fragment.context,GetPointsActivity.class);
		intent.putExtra("type", "buy");
		fragment.startActivity(intent);
		dialog.dismiss();
	}
}
