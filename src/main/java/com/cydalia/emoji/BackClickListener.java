/*
 * Closes the comment editor by finishing its activity when the title's back control is tapped.
 */
package com.cydalia.emoji;

import android.view.View;

/** The title's back: the editor closes. */
class BackClickListener implements View.OnClickListener {
	final CommentWithEmojiActivity activity;

	BackClickListener(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
