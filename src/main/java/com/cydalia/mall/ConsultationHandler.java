/*
 * Turns consultation load results and image notices into updates of the consultation screen.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.CommentsAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.util.MessageConstant;

/** The consultations of the goods (53, kept by the comments agent of the screen's key). */
class ConsultationHandler extends Handler {
	private final ConsultationActivity activity;

	ConsultationHandler(ConsultationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 53) {
			// The message carries only the agent's key; the data and the error flag are read back
			// from the data provider's agent for that key.
			CommentsAgent agent = DataProvider.getInstance(activity).getCommentsAgent((String) msg.obj);
			ConsultationActivity.showConsultations(activity, agent.getCurData(), agent.hasError());
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
