/*
 * Loads user history on a worker thread. It reads the host activity's curHistoryType (sent as its
 * decimal string, e.g. 2 becomes "2") and TimeStamp, and stores the DataProvider result in the
 * activity's userHistoryInfo. It then posts GET_HISTORYINFO_SUCCESS or GET_HISTORYINFO_FAIL to the
 * activity's handler.
 */
package com.cydalia.user;

import android.os.Message;

import com.cydalia.datacenter.DataProvider;

class HistoryLoadRunnable implements Runnable {
	final UserHistoryRecordActivity activity;
	
	HistoryLoadRunnable(UserHistoryRecordActivity host) {
		this.activity = host;
	}
	
	@Override
	public void run() {
		try {
			activity.userHistoryInfo = DataProvider.getInstance(activity.getApplicationContext()).getUserHistoryInfo(""+activity.curHistoryType,activity.TimeStamp);
			if(activity.userHistoryInfo!=null){
					Message.obtain(activity.handler, UserHistoryRecordActivity.GET_HISTORYINFO_SUCCESS).sendToTarget(); 
			}else{
					Message.obtain(activity.handler, UserHistoryRecordActivity.GET_HISTORYINFO_FAIL).sendToTarget(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(activity.handler!=null)
			Message.obtain(activity.handler, UserHistoryRecordActivity.GET_HISTORYINFO_FAIL).sendToTarget(); 
		}
	}
}
