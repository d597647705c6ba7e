/*
 * Measures an extra comment's laid-out lines and stores the count on its info. Text longer than
 * four lines is clamped to four and the more image is shown. Run it after layout, because
 * getLineCount returns zero before the TextView has been laid out.
 */
package com.cydalia.util;

import android.view.View;
import android.widget.TextView;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorExtraLineCountRunnable implements Runnable {

	private final BehaviorInfo child;
	private final TextView tvExtraComment;
	private final WccImageView imgExtraMore;
	
	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorExtraLineCountRunnable(BehaviorHolder h, TextView tv, BehaviorInfo bi, WccImageView ib){
		holder = h;
		tvExtraComment = tv;
		child = bi;
		imgExtraMore = ib;
	}
	
	@Override
	public void run() {
		
		int linecount = tvExtraComment.getLineCount();
		
		child.setLineCount(linecount);
		// Four lines while the more image is already visible means the text was clipped earlier,
		// so the count is raised to 5 and the text stays collapsed.
		if(linecount==4&&imgExtraMore.isShown()){
			child.setLineCount(linecount+1);
		}
		
		if(child.getLineCount()>4){
			child.setLineCount(5);
			tvExtraComment.setMaxLines(4);
			imgExtraMore.setVisibility(View.VISIBLE);
		}else{
			imgExtraMore.setVisibility(View.GONE);
		}
		
	}

}
