package com.cydalia.qrcode;

import android.view.View;

/** Switches between one colour for code and background and a colour for each (a second picker). */
public class ColorPickerClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public ColorPickerClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.isColorsEqual = !activity.isColorsEqual;
		activity.backgroundDragView.setVisibility(activity.isColorsEqual ? View.GONE : View.VISIBLE);
	}
}
