package com.cydalia.qrcode;

import android.view.View;

/** The colours picked go back to the code's own, and the content shows again. */
public class CancelClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public CancelClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.foregroundColor = MakeCodeTypeActivity.foregroundSeed;
		activity.backgroundColor = MakeCodeTypeActivity.backgroundSeed;
		activity.showPanel(0);
	}
}
