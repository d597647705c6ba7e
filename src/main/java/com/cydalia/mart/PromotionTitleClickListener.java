package com.cydalia.mart;

import android.view.View;

/** A tap on the failure tip asks for the store and its promotions again. */
class PromotionTitleClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionTitleClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideFailView();
		fragment.progressDialog.show();
		fragment.loadStore();
		fragment.loadPosters();
	}
}
