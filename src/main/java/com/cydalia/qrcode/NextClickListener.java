/*
 * Steps the pattern index forward by one with wraparound, and applies the pattern to the mask box
 * and the code.
 */
package com.cydalia.qrcode;

import android.view.View;

/** The next of the 15 patterns (201 to 215) becomes the code's style. */
public class NextClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public NextClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Example: index 14 gives (14 + 1) % 15 = 0, so pattern 215 is followed by 201.
		activity.currentMaskIndex = (activity.currentMaskIndex + 1) % 15;
		activity.maskerType = 201 + activity.currentMaskIndex;
		activity.maskCosmeticBox.setCurMasker(activity.maskerType);
		activity.refreshQrCode(false, false);
	}
}
