package com.cydalia.emoji;

/** The listener of the emoji panel, whose view class is not in the tree: nothing is told through it. */
interface EmojiPanelListener {
}
