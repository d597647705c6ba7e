package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

/** The empty kept products' button opens the supermarkets' promotions (the mart main screen). */
class GoShoppingListener implements View.OnClickListener {
	final MartProductListFragment fragment;

	GoShoppingListener(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.context, MartMainActivity.class).putExtra("fromHome", false));
	}
}
