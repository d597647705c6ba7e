/*
 * Ignores checkedId and rereads the none button on every change of TypeEditActivity's encryption
 * group, hiding the password area only while none is checked.
 */
package com.cydalia.qrcode;

import android.view.View;
import android.widget.RadioGroup;

/** A network without encryption has no password to enter. */
public class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	private final TypeEditActivity activity;

	public CheckedChangeListener(TypeEditActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.wifiDetailLayout.setVisibility(activity.noneButton.isChecked() ? View.GONE : View.VISIBLE);
	}
}
