/*
 * Sets the nickname field of ModifyUserInfoActivity to empty text when the clear control is
 * tapped.
 */
package com.cydalia.user;

import android.view.View;

/** Empties the nickname typed. */
class ClearClickListener implements View.OnClickListener {
	final ModifyUserInfoActivity activity;

	ClearClickListener(ModifyUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nicknameInput.setText("");
	}
}
