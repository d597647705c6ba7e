package com.cydalia.emoji;

import android.view.View;

/** The title's submit: sends as the send button does. */
class SubmitClickListener implements View.OnClickListener {
	final CommentWithEmojiActivity activity;

	SubmitClickListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clickListener.onClick(v);
	}
}
