package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.emoji.CommentWithEmojiActivity;

/** The comment bar opens the writing of a comment on the store; one written (10003) opens the store's comments. */
class PromotionCommentClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionCommentClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.context, CommentWithEmojiActivity.class).putExtra("objectId", fragment.storeId)
				.putExtra("pkid", fragment.productId).putExtra("commentType", CommentsInfo.CommentsType.Store), 10002);
	}
}
