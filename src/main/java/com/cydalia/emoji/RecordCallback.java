package com.cydalia.emoji;

import android.view.View;

import com.cydalia.audio.AACAudioRecorder;

/** The recorder's states: the time from its start to its recording ready is the recording's length, which can then be played or deleted. */
class RecordCallback implements AACAudioRecorder.OnRecorderStateChangeListener {
	final CommentWithEmojiActivity activity;
	long started;

	RecordCallback(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChange(AACAudioRecorder ar, int what) {
		if (what == AACAudioRecorder.RECORDER_STATE_RECORDING) {
			started = System.currentTimeMillis();
		} else if (what == AACAudioRecorder.RECORDER_STATE_AAC_DATAREDAY) {
			activity.recordDuration = (int) (System.currentTimeMillis() - started);
			activity.runOnUiThread(() -> {
				String length = (int) Math.ceil(activity.recordDuration / 1000.0) + "\"";
				activity.durationText.setText(length);
				activity.recordLabel.setText(length);
				((View) activity.playIcon.getParent()).setVisibility(View.VISIBLE);
			});
		}
	}

	@Override
	public void onIntensityChange(AACAudioRecorder ar, int intensity) {
	}
}
