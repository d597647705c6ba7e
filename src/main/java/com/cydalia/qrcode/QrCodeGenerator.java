package com.cydalia.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the QR codes of the making screen: codeSize square, in the chosen colours
 * (MakeCodeTypeActivity's seeds, black on white while they are 0), at the chosen error
 * correction; with a logo, the logo's square (100 wide) in the middle is left clear for it.
 */
public class QrCodeGenerator {

	public static int codeSize = 300;
	private static ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.M;
	private static boolean logoEnabled;

	public static void reset() {
		codeSize = 300;
		errorCorrectionLevel = ErrorCorrectionLevel.M;
		logoEnabled = false;
	}

	public static void setErrorCorrectionLevel(ErrorCorrectionLevel level) {
		errorCorrectionLevel = level;
	}

	public static void setLogoEnabled(boolean enabled) {
		logoEnabled = enabled;
	}

	public static Bitmap encode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, hints);
		int fg = MakeCodeTypeActivity.foregroundSeed != 0 ? MakeCodeTypeActivity.foregroundSeed : Color.BLACK;
		int bg = MakeCodeTypeActivity.backgroundSeed != 0 ? MakeCodeTypeActivity.backgroundSeed : Color.WHITE;
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean logo = logoEnabled && Math.abs(x - width / 2) < 50 && Math.abs(y - height / 2) < 50;
				pixels[y * width + x] = logo ? Color.TRANSPARENT : matrix.get(x, y) ? fg : bg;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
