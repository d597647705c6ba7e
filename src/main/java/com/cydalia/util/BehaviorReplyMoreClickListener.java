/*
 * Toggles a reply's text between its expanded and four-line views. The more image's visibility
 * picks the direction, and collapsing happens only when the stored line count is above four.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorReplyMoreClickListener implements OnClickListener {

	private final BehaviorInfo child;
	private final TextView tvReplyComment;
	private final WccImageView imgReplyMore;

	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorReplyMoreClickListener(BehaviorHolder h, WccImageView imgb, BehaviorInfo bf, TextView tv){
		imgReplyMore = imgb;
		child = bf;
		tvReplyComment = tv;
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		
		if(imgReplyMore.isShown()){
			// MAX_VALUE keeps the count above four, so the next tap, with the image hidden,
			// collapses the text back to four lines and resets the count to 5.
			child.setLineCount(Integer.MAX_VALUE);
			tvReplyComment.setMaxLines(Integer.MAX_VALUE);
			tvReplyComment.setText(child.getContent());
			imgReplyMore.setVisibility(View.GONE);
		}else{
			if(child.getLineCount()>4){
				child.setLineCount(5);
				tvReplyComment.setMaxLines(4);
				tvReplyComment.setText(child.getContent());
				imgReplyMore.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
