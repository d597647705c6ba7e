package com.cydalia.horoscope;

import android.content.Intent;
import android.view.View;

import com.cydalia.user.GetPointsActivity;

/**
 * Opens the points screen in "buy" mode.
 */
class BuyPointsClickListener implements View.OnClickListener{

	final LuckyDrawFragment fragment;

	BuyPointsClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	public void onClick(View v){

		Intent intent=new Intent(fragment.context,GetPointsActivity.class);
		intent.putExtra("type", "buy");
		fragment.startActivity(intent);
	}
}
