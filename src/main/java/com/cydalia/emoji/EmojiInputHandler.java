package com.cydalia.emoji;

/** The editor's side of the emoji panel (see EmojiInputListener). */
class EmojiInputHandler implements EmojiInputListener {
	final CommentWithEmojiActivity activity;

	EmojiInputHandler(CommentWithEmojiActivity activity) {
		this.activity = activity;
	}
}
