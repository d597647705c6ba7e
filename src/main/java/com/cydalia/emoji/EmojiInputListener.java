package com.cydalia.emoji;

/** What the emoji panel hands the editor; the panel's view class is not in the tree. */
interface EmojiInputListener {
}
