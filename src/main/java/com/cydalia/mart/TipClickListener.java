package com.cydalia.mart;

import android.view.View;

/** A tap on the product list's failure or empty hint asks for the first page again. */
class TipClickListener implements View.OnClickListener {
	final MartProductListFragment fragment;

	TipClickListener(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.pageNum = 1;
		fragment.startGetData();
	}
}
