package com.cydalia.emoji;

import android.view.View;

/** The send button: the text typed, the rating given and the recording, if any, sent as one comment. */
class SendClickListener implements View.OnClickListener {
	final CommentWithEmojiActivity activity;

	SendClickListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideInputManager(activity.commentEdit);
		activity.comments = activity.commentEdit.getText().toString().trim();
		activity.points = String.valueOf((int) activity.ratingBar.getRating());
		CommentWithEmojiActivity.submitComment(activity, activity.hasRecording());
	}
}
