/*
 * Measures a reply's laid-out lines and stores the count on the reply's info. Replies over four
 * lines are collapsed to four with the more image shown. The stored count is what
 * BehaviorReplyMoreClickListener toggles on.
 */
package com.cydalia.util;

import android.view.View;
import android.widget.TextView;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorReplyLineCountRunnable implements Runnable {

	private final BehaviorInfo child;
	private final TextView tvReplyComment;
	private final WccImageView imgReplyMore;
	
	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorReplyLineCountRunnable(BehaviorHolder h, TextView tv, BehaviorInfo bi, WccImageView ib){
		holder = h;
		tvReplyComment = tv;
		child = bi;
		imgReplyMore = ib;
	}
	
	@Override
	public void run() {
		
		int linecount = tvReplyComment.getLineCount();
		
		child.setLineCount(linecount);
		// For example, 4 lines with the more image already visible are stored as 5, so the reply
		// stays collapsed.
		if(linecount==4&&imgReplyMore.isShown()){
			child.setLineCount(linecount+1);
		}
		
		if(child.getLineCount()>4){
			child.setLineCount(5);
			tvReplyComment.setMaxLines(4);
			imgReplyMore.setVisibility(View.VISIBLE);
		}else{
			imgReplyMore.setVisibility(View.GONE);
		}
		
	}

}
