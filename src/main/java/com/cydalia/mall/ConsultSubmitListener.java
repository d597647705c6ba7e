/*
 * Checks the typed question, then the login, before sending it; after sending it reports OK to the
 * screen that opened it and closes.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.view.View;

import com.cydalia.MainActivity;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** Sends the question: an empty one is refused, a user not logged in is asked to log in. */
class ConsultSubmitListener implements View.OnClickListener {
	private final IWantConsultationActivity activity;

	ConsultSubmitListener(IWantConsultationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so a question of only spaces counts as empty.
		String content = activity.contentEdit.getText().toString().trim();
		if (!StringUtils.isNotEmpty(content)) {
			AppUtils.showToast(activity, "请输入咨询内容");
		} else if (!UserSession.isLoggedIn(activity)) {
			MainActivity.loginException(activity, false, true, false, false);
		} else {
			IWantConsultationActivity.submitConsultation(activity, content);
			AppUtils.showToast(activity, "提交成功");
			// RESULT_OK tells the opener that a question was sent.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
