package com.cydalia.mall;

import android.text.Editable;
import android.text.TextWatcher;

/** The follow-up comment as typed: it can be sent once it is not empty. */
class ExtraCommentWatcher implements TextWatcher {
	private final MallDetailExtraCommentActivity activity;

	ExtraCommentWatcher(MallDetailExtraCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.commentText = s.toString().trim();
		activity.isCommentEnabled = activity.commentText.length() > 0;
	}
}
