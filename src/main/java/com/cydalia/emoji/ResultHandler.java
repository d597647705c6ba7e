/*
 * Hands the reply to a sent comment to the editor's handleSubmitResult and ignores other messages.
 */
package com.cydalia.emoji;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

/** The answer of the comment sent (data type 17). */
class ResultHandler extends Handler {
	final CommentWithEmojiActivity activity;

	ResultHandler(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only a finished request of data type 17 is handled, and its payload is taken as a string
		// array.
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 17) {
			CommentWithEmojiActivity.handleSubmitResult(activity, (String[]) msg.obj);
		}
	}
}
