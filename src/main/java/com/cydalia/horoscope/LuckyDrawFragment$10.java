package com.cydalia.horoscope;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.cydalia.user.WccLoginActivity;

/**
 * When the user is not logged in, opens login with need_back set. The dialog closes either way.
 */
class LoginDialogClickListener implements View.OnClickListener{
	final LuckyDrawFragment fragment;
	private final boolean bLogin;
	private final AlertDialog dialog;
	LoginDialogClickListener(LuckyDrawFragment fragment,boolean bLogin,AlertDialog dialog){
		this.fragment=fragment;
		this.bLogin=bLogin;
		this.dialog=dialog;
	}
	
	public void onClick(View v){
		if(!bLogin){
			Intent intent=new Intent(fragment.context,WccLoginActivity.class);
			intent.putExtra("need_back", true);
			fragment.startActivity(intent);
		}
		dialog.dismiss();
	}
}
