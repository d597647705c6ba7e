/*
 * Removes every space from the typed nickname and refuses an empty result with a toast. Otherwise
 * it writes the nickname into userDetail, shows the progress dialog and calls saveNickname.
 */
package com.cydalia.user;

import android.view.View;

import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;

/** Saves the nickname typed (spaces dropped); an empty one is not saved. */
class SaveClickListener implements View.OnClickListener {
	final ModifyUserInfoActivity activity;

	SaveClickListener(ModifyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only space characters are removed, so " a b " becomes "ab", while tabs and other
		// whitespace remain.
		String nickname = activity.nicknameInput.getText().toString().replace(" ", "");
		if (StringUtils.isEmpty(nickname)) {
			AppUtils.showToast(activity, "昵称不能为空！");
			return;
		}
		activity.userDetail.setNickName(nickname);
		activity.progressDialog.show();
		activity.saveNickname();
	}
}
