package com.cydalia.util;

/**
 * Base64 of the old generation, done by the platform's coder (flags as android.util.Base64).
 */
public class Base64 {

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
