/*
 * Forwards a tap on whatever view it is set on to the fragment's openComments and keeps no state
 * of its own.
 */
package com.cydalia.mart;

import android.view.View;

/** The comments' count opens the store's comments. */
class PromotionActionClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionActionClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openComments();
	}
}
