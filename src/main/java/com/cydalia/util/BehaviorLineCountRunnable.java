/*
 * Reads the main comment's laid-out line count and records it on the info. Anything over four
 * lines is clamped to four with the more image shown; otherwise the image is hidden. Run it only
 * after layout.
 */
package com.cydalia.util;

import android.view.View;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorLineCountRunnable implements Runnable {

	final private BehaviorInfo info;
	
	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorLineCountRunnable(BehaviorHolder h, BehaviorInfo bi){
		holder = h;
		info = bi;
	}
	
	@Override
	public void run() {
		
		int linecount = holder.tvCommentContent.getLineCount();
		
		info.setLineCount(linecount);
		if(linecount==4&&holder.imgMore.isShown()){
			info.setLineCount(linecount+1);
		}
		
		if(info.getLineCount()>4){
			info.setLineCount(5);
			holder.tvCommentContent.setMaxLines(4);
			holder.imgMore.setVisibility(View.VISIBLE);
		}else{
			holder.imgMore.setVisibility(View.GONE);
		}
		
	}

}
