package com.cydalia.mall;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a form's text as it is typed; the forms check their text only when they are sent.
 */
class ContentTextWatcher implements TextWatcher {
	ContentTextWatcher(Object form) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
