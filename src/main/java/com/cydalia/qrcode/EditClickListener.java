package com.cydalia.qrcode;

import android.view.View;

/** Back from the preview to the fields and tabs. */
public class EditClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public EditClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.panelLayout.setVisibility(View.GONE);
		activity.inputLayout.setVisibility(View.VISIBLE);
	}
}
