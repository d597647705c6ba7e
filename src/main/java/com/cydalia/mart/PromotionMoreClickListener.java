package com.cydalia.mart;

import android.view.View;

/** The promotions' title asks for the store's promotion categories, to choose one. */
class PromotionMoreClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionMoreClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MartPromotionCustomFragment.loadSectionList(fragment);
	}
}
