package com.cydalia.mall;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** The message's submit button: an empty message is refused; a message is sent once at a time. */
class LeaveMessageSubmitListener implements View.OnClickListener {
	private final LeaveMessageActivity activity;

	LeaveMessageSubmitListener(LeaveMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!StringUtils.isNotEmpty(activity.contentEdit.getText().toString().trim())) {
			AppUtils.showToast(activity, "请填写留言内容");
		} else if (!activity.submitting) {
			activity.submitting = true;
			LeaveMessageActivity.startSubmitTask(activity);
		}
	}
}
