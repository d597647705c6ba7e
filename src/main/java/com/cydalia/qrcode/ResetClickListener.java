/*
 * Puts every choice on the code-making screen back to its starting value, the static seeds
 * included, and then redraws the code once with those values.
 */
package com.cydalia.qrcode;

import android.view.View;

/** Back to a plain code: black on white, no pattern, no logo. */
public class ResetClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public ResetClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MakeCodeTypeActivity.foregroundSeed = 0;
		MakeCodeTypeActivity.backgroundSeed = 0;
		activity.foregroundColor = 0;
		activity.backgroundColor = 0;
		// Pattern type 201 is the plain code, the one CosmeticDrawableFactory shows as the bare
		// bitmap.
		activity.maskerType = 201;
		activity.currentMaskIndex = -1;
		activity.imagePath = "";
		activity.imageHolder = null;
		QrCodeGenerator.reset();
		activity.refreshQrCode(true, true);
	}
}
