/*
 * Switches an extra comment between its full and four-line views. When the more image is shown,
 * the tap expands the text and hides the image. Otherwise the text collapses again only if the
 * stored count is above four, as the line-count runnable leaves it.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorExtraMoreClickListener implements OnClickListener {

	private final BehaviorInfo child;
	private final TextView tvExtraComment;
	private final WccImageView imgExtraMore;

	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorExtraMoreClickListener(BehaviorHolder h, WccImageView imgb, BehaviorInfo bf, TextView tv){
		imgExtraMore = imgb;
		child = bf;
		tvExtraComment = tv;
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		
		if(imgExtraMore.isShown()){
			// Storing MAX_VALUE keeps the count above four, so the next tap, with the image
			// hidden, collapses the text and resets the count to 5.
			child.setLineCount(Integer.MAX_VALUE);
			tvExtraComment.setMaxLines(Integer.MAX_VALUE);
			tvExtraComment.setText(child.getContent());
			imgExtraMore.setVisibility(View.GONE);
		}else{
			if(child.getLineCount()>4){
				child.setLineCount(5);
				tvExtraComment.setMaxLines(4);
				tvExtraComment.setText(child.getContent());
				imgExtraMore.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
