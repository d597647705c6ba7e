package com.cydalia.horoscope;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;

/**
 * Cancelling the loading dialog drops the request under the fragment's key and shows the fail
 * view, where retry can ask again.
 */
class FailCancelListener implements DialogInterface.OnCancelListener{

	final LuckyDrawFragment fragment;

	FailCancelListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}
	
	public void onCancel(DialogInterface dialog){		
		HardWare.sendMessage(WccApplication.getHandler(), 16711754, fragment.key);
		fragment.showFailView(true);
	}
}
