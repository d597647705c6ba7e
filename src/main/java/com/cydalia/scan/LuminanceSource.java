package com.cydalia.scan;

/**
 * Holds the pixel buffer reused while images are turned into data for the decoders.
 */
public class LuminanceSource {

	static int[] pixels;

	static synchronized int[] getPixelBuffer(int size) {
		if (pixels == null || pixels.length < size)
			pixels = new int[size];
		return pixels;
	}

	/** Lets the buffer go once scanning ends. */
	public static synchronized void freeBuffer() {
		pixels = null;
	}
}
