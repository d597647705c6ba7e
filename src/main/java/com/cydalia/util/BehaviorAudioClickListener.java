/*
 * Toggles a comment's audio clip on each tap. A null clip ignores the tap. A stopped clip starts
 * playing and posts an AudioClick message with the comment id to the invoking handler. A playing
 * clip has both its download and its playback stopped.
 */
package com.cydalia.util;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.util.ViewHolderFactory.BehaviorHolder;

class BehaviorAudioClickListener implements OnClickListener {

	final private BehaviorInfo info;
	
	final ViewHolderFactory.BehaviorHolder holder;
	
	private final Handler Invoker;
	
	BehaviorAudioClickListener(BehaviorHolder h, Handler ih, BehaviorInfo bi){
		holder = h;
		Invoker = ih;
		info = bi;
	}
	
	@Override
	public void onClick(View v) {
		if(holder.audio==null){
			return;
		}
		
		boolean psf =holder.audio.isPlaying();
		
		if(!psf){
			holder.audio.play();
			HardWare.sendMessage(Invoker,MessageConstant.AudioMsg.AudioClick, info.getCommentId());
		}else{
			holder.audio.stopDownload();
			holder.audio.stopPlay();
		}
		
	}

}
