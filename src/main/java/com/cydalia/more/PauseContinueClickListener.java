/*
 * Click handler for the pause/continue button that toggles the activity's current download through
 * the bound service and relabels the button, reading and writing the activity's job, service and
 * button fields directly.
 */
package com.cydalia.more;

import android.os.RemoteException;
import android.view.View;

import com.cydalia.R;

class PauseContinueClickListener implements View.OnClickListener {
    public void onClick(View View) {
    	if(activity.job != null){
    		final String url = activity.job.getOriUrl();
    		// A startable job is resumed with operateJob(url, true); a stoppable one is paused
    		// with false only if it supports ranged requests, otherwise showStopAlert asks before
    		// cancelling it.
    		if (activity.job.isStartAble()){
    			if(activity.service != null)
    				try {
    					activity.service.operateJob(url, true);
    					} catch (RemoteException e) {
    						e.printStackTrace();
    						}
    				// The label changes even when service is null and no call was made.
    				activity.pauseAndContinue.setText(R.string.pause);
    			}else if (activity.job.isStopAble()){
    					if(activity.job.isContentRangeAble()){
    						if(activity.service != null)
    							try {
									activity.service.operateJob(url,false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}//操作任务
    						activity.pauseAndContinue.setText(R.string.continue1);
    					}else{
    						activity.showStopAlert(url);
    					}
    			}
    	}
    }
    final com.cydalia.more.SoftDownloadDialogActivity activity;
    PauseContinueClickListener(com.cydalia.more.SoftDownloadDialogActivity activity1){
    	super();
    	activity = activity1;
    }
}
