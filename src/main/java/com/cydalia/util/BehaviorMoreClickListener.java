/*
 * Expands or collapses the main comment text on each tap. While the more image shows, the tap
 * lifts the line limit, stores MAX_VALUE and hides the image. Otherwise it restores four lines and
 * a count of 5.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorMoreClickListener implements OnClickListener {

	final private BehaviorInfo info;
	
	final ViewHolderFactory.BehaviorHolder holder;
	
	BehaviorMoreClickListener(BehaviorHolder h, BehaviorInfo bi){
		holder = h;
		info = bi;
	}
	
	@Override
	public void onClick(View v) {
		
		if(holder.imgMore.isShown()){
			info.setLineCount(Integer.MAX_VALUE);
			holder.tvCommentContent.setMaxLines(Integer.MAX_VALUE);
			holder.tvCommentContent.setText(info.getContent());
			holder.imgMore.setVisibility(View.GONE);
		}else{
			// Comments of four lines or fewer stay unchanged on tap.
			if(info.getLineCount()>4){
				info.setLineCount(5);
				holder.tvCommentContent.setMaxLines(4);
				holder.tvCommentContent.setText(info.getContent());
				holder.imgMore.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
