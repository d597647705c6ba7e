/*
 * Drives recording from touches on the record button: a press starts it, and a release or cancel
 * stops it only after a successful start.
 */
package com.cydalia.emoji;

import android.view.MotionEvent;
import android.view.View;

/** The record button: held down it records, let go the recording stops. */
class RecordTouchListener implements View.OnTouchListener {
	final CommentWithEmojiActivity activity;

	RecordTouchListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The flag keeps startRecording's result, so a failed start never leads to a stop.
			activity.recording = activity.startRecording();
		} else if (activity.recording
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			activity.recording = false;
			activity.stopRecording();
		}
		// Consuming every touch keeps the up or cancel event coming to this button.
		return true;
	}
}
