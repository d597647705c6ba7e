package com.cydalia.scan;

import android.content.Context;

/**
 * Stand-in for the native scanner library "WccBarcode" (not in the sources): the library's
 * barcode conversion and response decoding, done in Java. conv writes each byte of the barcode
 * XOR the request's random key as two hex digits (the stub server turns it back with the same
 * key); deRes hands the response on unchanged, as the stub server answers in plain text.
 */
public class WccBarcode {

	/** Whether the library loaded; the stand-in always has. */
	public static boolean isLibOk = true;

	private static WccBarcode instance;

	public static synchronized WccBarcode getInstance(Context context) {
		return getInstance();
	}

	public static synchronized WccBarcode getInstance() {
		if (instance == null) instance = new WccBarcode();
		return instance;
	}

	public static synchronized void free() {
		instance = null;
	}

	/** 1 when the scanner is ready. */
	public int getInitResult() {
		return 1;
	}

	/** The first len bytes of data (a terminating zero is left out) XOR key, as hex. */
	public String conv(byte[] data, int key, int len) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < len && data[i] != 0; i++) out.append(String.format("%02x", (data[i] ^ key) & 0xff));
		return out.toString();
	}

	public byte[] deRes(byte[] data, int len) {
		return java.util.Arrays.copyOf(data, len);
	}
}
