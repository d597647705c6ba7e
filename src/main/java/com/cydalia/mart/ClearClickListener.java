package com.cydalia.mart;

import android.view.View;

/** The clear button empties the keyword and finds the stores around the place again. */
class ClearClickListener implements View.OnClickListener {
	final MartMapFragment fragment;

	ClearClickListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MartMapFragment.applySearchKey(fragment, null);
		MartMapFragment.startSearch(fragment, fragment.latitude, fragment.longitude, null, null);
	}
}
