package com.cydalia.horoscope;

import android.view.View;

/**
 * Gives up an unclaimed prize before closing the activity.
 */
class BackClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;

	BackClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.bLucky){
			fragment.ignorePrize();
		}
		fragment.getActivity().finish();
	}
}
