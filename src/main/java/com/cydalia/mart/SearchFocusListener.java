package com.cydalia.mart;

import android.view.View;

/** The search box taken shows the search button; left, hides it. */
class SearchFocusListener implements View.OnFocusChangeListener {
	final MartMapFragment fragment;

	SearchFocusListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		fragment.searchButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}
}
