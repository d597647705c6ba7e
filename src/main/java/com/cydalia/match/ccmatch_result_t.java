package com.cydalia.match;

/**
 * What the native matcher answers: error 0 when the match ran, match the kind found
 * (Match.LOGOFAIL when none).
 */
public class ccmatch_result_t {
	public int error;
	public int match;
}
