/*
 * Starts UserAttentionActivity from the fragment's context, with one integer extra, AttentionType,
 * that tells that screen which list to open.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

import com.cydalia.user.UserAttentionActivity;

/** The cart opens the promotion products the user keeps (AttentionType 104). */
class PromotionCartClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionCartClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The Intent is built from fragment.context when the tap happens, so the context must
		// already be set by then.
		fragment.startActivity(new Intent(fragment.context, UserAttentionActivity.class).putExtra("AttentionType", 104));
	}
}
