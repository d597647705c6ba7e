package com.cydalia.mart;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field a money amount: at most two digits after the point, and a leading point
 * written as "0.".
 */
public class BillTextWatcher implements TextWatcher {

	private final EditText editText;

	public BillTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String fixed = text.startsWith(".") ? "0" + text : text;
		int point = fixed.indexOf('.');
		if (point >= 0 && fixed.length() - point > 3)
			fixed = fixed.substring(0, point + 3);
		if (!fixed.equals(text)) {
			editText.setText(fixed);
			editText.setSelection(fixed.length());
		}
	}
}
