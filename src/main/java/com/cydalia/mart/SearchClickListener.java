package com.cydalia.mart;

import android.view.View;

/** The search button finds the stores of the keyword around the place. */
class SearchClickListener implements View.OnClickListener {
	final MartMapFragment fragment;

	SearchClickListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String key = fragment.searchInput.getText().toString().trim();
		MartMapFragment.applySearchKey(fragment, key);
		MartMapFragment.startSearch(fragment, fragment.latitude, fragment.longitude, key, null);
	}
}
