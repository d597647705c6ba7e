package com.cydalia.common;

/**
 * What the native decoder answers for a frame: flag 1 a code in range, 2 a code read, else none.
 */
public class GcResult {
	public int flag;
}
