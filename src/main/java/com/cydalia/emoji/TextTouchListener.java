package com.cydalia.emoji;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the text closes the emoji panel and the recorder and brings up the keyboard. */
class TextTouchListener implements View.OnTouchListener {
	final CommentWithEmojiActivity activity;

	TextTouchListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.emojiShowing = false;
		activity.emojiPanel.setVisibility(View.GONE);
		activity.recordLayout.setVisibility(View.GONE);
		CommentWithEmojiActivity.showInputManager(v);
		return false;
	}
}
