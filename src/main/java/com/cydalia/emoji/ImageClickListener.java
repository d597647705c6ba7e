package com.cydalia.emoji;

import android.view.View;

/** The microphone: the keyboard and emoji panel give way to the recorder, or the recorder closes. */
class ImageClickListener implements View.OnClickListener {
	final CommentWithEmojiActivity activity;

	ImageClickListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean open = activity.recordLayout.getVisibility() != View.VISIBLE;
		activity.hideInputManager(activity.commentEdit);
		activity.emojiShowing = false;
		activity.emojiPanel.setVisibility(View.GONE);
		activity.recordLayout.setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
