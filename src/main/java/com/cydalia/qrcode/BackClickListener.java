package com.cydalia.qrcode;

import android.app.Activity;
import android.view.View;

/** Closes the screen; on the making screen, the pattern before the current one becomes the code's style. */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;
	private MakeCodeTypeActivity maker;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public BackClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
		maker = activity;
	}

	public void onClick(View v) {
		if (maker == null) {
			activity.finish();
			return;
		}
		maker.currentMaskIndex = (maker.currentMaskIndex + 14) % 15;
		maker.maskerType = 201 + maker.currentMaskIndex;
		maker.maskCosmeticBox.setCurMasker(maker.maskerType);
		maker.refreshQrCode(false, false);
	}
}
