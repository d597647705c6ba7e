package com.cydalia.qrcode;

import android.view.View;

/** The colours picked on the palette become the code's: one colour for both, or code and background apart. */
public class ConfirmClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public ConfirmClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MakeCodeTypeActivity.foregroundSeed = activity.foregroundColor;
		MakeCodeTypeActivity.backgroundSeed = activity.isColorsEqual ? 0 : activity.backgroundColor;
		activity.refreshQrCode(false, false);
	}
}
