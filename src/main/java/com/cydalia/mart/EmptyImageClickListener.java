package com.cydalia.mart;

import android.view.View;

/** A tap on the kept coupons' failure hint asks for the first page again. */
class EmptyImageClickListener implements View.OnClickListener {
	final MartCouponFragment fragment;

	EmptyImageClickListener(MartCouponFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadPage(1);
	}
}
