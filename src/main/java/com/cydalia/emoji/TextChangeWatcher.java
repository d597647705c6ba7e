/*
 * Watches the comment text so that deleting an emoji's closing bracket removes the rest of that
 * emoji too.
 */
package com.cydalia.emoji;

import android.text.Editable;
import android.text.TextWatcher;

/** An emoji's closing "]" deleted takes the rest of that emoji's "[...]" with it. */
class TextChangeWatcher implements TextWatcher {
	final CommentWithEmojiActivity activity;
	boolean emojiEndDeleted;

	TextChangeWatcher(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Set only for a deletion of exactly one character, replaced by nothing, where that
		// character was ']'. Any other edit clears the flag.
		emojiEndDeleted = count == 1 && after == 0 && s.charAt(start) == ']';
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (emojiEndDeleted) {
			emojiEndDeleted = false;
			// Runs once the edit is applied. The flag is reset before deleteEmoji changes the text
			// again.
			CommentWithEmojiActivity.deleteEmoji(activity, 2);
		}
	}
}
