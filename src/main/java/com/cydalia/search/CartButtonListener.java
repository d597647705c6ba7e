package com.cydalia.search;

import android.content.Intent;
import android.view.View;

import com.cydalia.mall.MallMainActivity;

/** The cart: the mall's main screen at its cart tab (4). */
class CartButtonListener implements View.OnClickListener {
	final MallSearchResultActivity activity;

	CartButtonListener(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MallMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("backTag", 4);
		MallMainActivity.setPendingTab(4);
		activity.startActivity(intent);
	}
}
