/*
 * Shows the map fragment's search button whenever the text changes while the search box has focus;
 * the other two callbacks do nothing.
 */
package com.cydalia.mart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** A keyword being typed shows the search button. */
class SearchTextWatcher implements TextWatcher {
	final MartMapFragment fragment;

	SearchTextWatcher(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text changed while the box is unfocused, such as text set from code, leaves the button
		// as it is; this watcher never hides the button.
		if (fragment.searchInput.hasFocus()) {
			fragment.searchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
