/*
 * Starts MartStoreDetailActivity with the fragment's storeId and fromSource as the extras stid and
 * from, both read at tap time.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

/** The store's introduction opens the store's own page. */
class PromotionIntroClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionIntroClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MartStoreDetailActivity.class).putExtra("stid", fragment.storeId)
				.putExtra("from", fragment.fromSource));
	}
}
