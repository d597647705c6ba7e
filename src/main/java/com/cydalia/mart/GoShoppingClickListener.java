package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

/** The empty kept coupons' button opens the supermarkets' promotions (the mart main screen). */
class GoShoppingClickListener implements View.OnClickListener {
	final MartCouponFragment fragment;

	GoShoppingClickListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MartMainActivity.class).putExtra("fromHome", false));
	}
}
