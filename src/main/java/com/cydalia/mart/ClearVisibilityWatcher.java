/*
 * Shows the fragment's clear button while the search text is not empty and hides it otherwise;
 * only afterTextChanged does anything.
 */
package com.cydalia.mart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The clear button shows while the search box holds a keyword. */
class ClearVisibilityWatcher implements TextWatcher {
	final MartMapFragment fragment;

	ClearVisibilityWatcher(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
		fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
