package com.cydalia.horoscope;

import android.view.View;

/**
 * Hides the fail view and repeats the request with the current type.
 */
class RetryClickListener implements View.OnClickListener{
	
	final LuckyDrawFragment fragment;

	RetryClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideFailView();
		fragment.startGetData();
	}
}
