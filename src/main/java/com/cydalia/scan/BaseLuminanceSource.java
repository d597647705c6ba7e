package com.cydalia.scan;

import android.graphics.Bitmap;

/**
 * Image data for the decoders: a bitmap as RGB bytes (three a pixel), and RGB bytes as luminance
 * (one a pixel).
 */
public class BaseLuminanceSource extends LuminanceSource {

	public static byte[] getRawRGBData(Bitmap bmp) {
		int width = bmp.getWidth(), height = bmp.getHeight();
		int[] argb = getPixelBuffer(width * height);
		bmp.getPixels(argb, 0, width, 0, 0, width, height);
		byte[] rgb = new byte[width * height * 3];
		for (int i = 0; i < width * height; i++) {
			rgb[i * 3] = (byte) (argb[i] >> 16);
			rgb[i * 3 + 1] = (byte) (argb[i] >> 8);
			rgb[i * 3 + 2] = (byte) argb[i];
		}
		return rgb;
	}

	public static byte[] getYData(byte[] rgb, int width, int height) {
		byte[] y = new byte[width * height];
		for (int i = 0; i < y.length; i++) {
			int r = rgb[i * 3] & 0xff, g = rgb[i * 3 + 1] & 0xff, b = rgb[i * 3 + 2] & 0xff;
			y[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
		}
		return y;
	}
}
