/*
 * Handles the activity's messages on its handler. A SearchFinished reply with arg1 55 stores the
 * data center and channel list in the activity and builds the tabs; if the data is null or has no
 * channels, it shows a toast and finishes instead. Other messages show or dismiss the progress
 * dialog, refresh the image keyed by the string ImageListener posts, or advance the current
 * section's flipper when the timer fires. Any exception thrown while handling a message is
 * swallowed.
 */
package com.cydalia.more;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cydalia.R;
import com.cydalia.datacenter.SoftWareCenter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccViewFlipper;

class CommonSoftwareHandler extends Handler{
	final CommonSoftwareActivity activity;
	
	CommonSoftwareHandler(CommonSoftwareActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
	        switch (msg.what) 
			{   
				case MessageConstant.SearchFinished:
					if(msg.arg1 == 55)
					{
						activity.mSoftWareCenter = (SoftWareCenter)msg.obj;
						if(activity.mSoftWareCenter == null)
						{
							activity.toastNoDataAndFinish();
							return;
						}
						
						int tabSize = activity.mSoftWareCenter.getChannelsize();
						if(tabSize == 0)
						{
							activity.toastNoDataAndFinish();
							return;
						}
						
						// mChannels must be set before showTabBar, which reads it.
						activity.mChannels = activity.mSoftWareCenter.getChannels();
						//初始化导航条
						activity.showTabBar(tabSize);
					}
					break;
				case MessageConstant.SHOW_DIALOG:
					if (activity.mProDialog != null) {
						activity.mProDialog.show();
					}
					break;
				case MessageConstant.CLOSE_DIALOG: 
					if (activity.mProDialog != null) {
						activity.mProDialog.dismiss();							
					}
					break;
				case MessageConstant.ImageChanged://图片下载完成	
				{
					activity.mImagesNotifyer.UpdateView((String)msg.obj);
				}
					break;
				case CommonSoftwareActivity.MSG_TopicNext:
				{
					View curView = activity.getCurSectionView();
					if (curView !=null) {
						WccViewFlipper viewFlipper = (WccViewFlipper)curView.findViewById(R.id.topic_viewflipper); 
						// A flip already in progress is left alone rather than interrupted.
						if (!viewFlipper.isFlipping()) {
							viewFlipper.flingToNext();
						}
					}
				}
				break;
				default:
					break;
			}
		} catch (Exception e) {
		}			
	}
}
