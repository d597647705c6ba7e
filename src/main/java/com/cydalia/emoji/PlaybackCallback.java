package com.cydalia.emoji;

import com.cydalia.listener.OnPlayCompletionListener;

/** The recording played to its end: its bar goes back to the start. */
class PlaybackCallback implements OnPlayCompletionListener {
	final CommentWithEmojiActivity activity;

	PlaybackCallback(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion() {
		activity.runOnUiThread(() -> activity.seekBar.setProgress(0));
	}
}
