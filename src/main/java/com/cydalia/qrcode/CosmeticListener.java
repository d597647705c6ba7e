package com.cydalia.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.cydalia.qrcode.util.CosmeticBox;
import com.cydalia.util.ImageDrawable;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * A pattern (mask box) becomes the code's style; a logo (logo box) goes into the middle of the
 * code, which then has the highest error correction.
 */
public class CosmeticListener implements CosmeticBoxListener {

	private final MakeCodeTypeActivity activity;

	public CosmeticListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onCosmeticSelected(CosmeticBox box, int id, Drawable icon) {
		box.setCurMasker(id);
		if (box == activity.maskCosmeticBox) {
			activity.maskerType = id;
			activity.currentMaskIndex = id - 201;
		} else {
			Bitmap logo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, 100, 100);
			icon.draw(new Canvas(logo));
			activity.imageHolder = new ImageDrawable(activity.getResources(), logo);
			QrCodeGenerator.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
			QrCodeGenerator.setLogoEnabled(true);
		}
		activity.refreshQrCode(false, false);
	}
}
