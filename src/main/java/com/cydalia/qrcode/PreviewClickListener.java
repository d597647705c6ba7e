package com.cydalia.qrcode;

import android.view.View;

/** Shows the code alone, the fields and tabs put away. */
public class PreviewClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public PreviewClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.inputLayout.setVisibility(View.GONE);
		activity.panelLayout.setVisibility(View.VISIBLE);
	}
}
