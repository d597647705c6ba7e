package com.cydalia.user;

import android.view.View;

/** A tap on the followed brands' failure or empty hint asks for the first page again. */
class EmptyViewClickListener implements View.OnClickListener {
	final MyBrandFragment fragment;

	EmptyViewClickListener(MyBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadPage(1);
	}
}
