package com.cydalia.horoscope;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.WccConfigure;
import com.cydalia.user.WccLoginActivity;

/**
 * Logged-out users go to login first. Otherwise the button hides, the card resets, and the request
 * repeats with type 2.
 */
class ScratchClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;

	ScratchClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	public void onClick(View v){
		if(!WccConfigure.getIsUserLogin(fragment.context)){
			Intent intent=new Intent(fragment.context,WccLoginActivity.class);
			fragment.startActivity(intent);
		}else{
			fragment.btn_scratch.setVisibility(View.GONE);
			fragment.ScratchView.setLucky(false);
			fragment.type=2;
			fragment.startGetData();
		}
	}
}
