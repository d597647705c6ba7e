package com.cydalia.emoji;

import android.widget.SeekBar;

/** The recording's bar shows how far it has played; moving it by hand changes nothing. */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CommentWithEmojiActivity activity;

	SeekBarListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
