package com.cydalia.emoji;

import android.view.View;

import java.io.File;

/** The recording's bar: the recording is deleted, and the comment goes without it. */
class DeleteClickListener implements View.OnClickListener {
	final CommentWithEmojiActivity activity;

	DeleteClickListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.audioInfo.stopPlay();
		new File(activity.audioInfo.getFilePath()).delete();
		activity.recordDuration = 0;
		activity.seekBar.setProgress(0);
		v.setVisibility(View.GONE);
	}
}
