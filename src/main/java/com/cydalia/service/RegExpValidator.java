package com.cydalia.service;

import com.cydalia.util.Validator;

/**
 * Validator's checks, plus the cleaning of names and file names.
 */
public class RegExpValidator extends Validator {

	/**
	 * Drops every whitespace character.
	 */
	public static String ReplaceSpace(String s) {
		return s == null ? null : s.replaceAll("\\s", "");
	}

	/**
	 * Replaces each character a file name may not hold with '_'.
	 */
	public static String FilterFileChar(String s) {
		return s == null ? null : s.replaceAll("[\\\\/:*?\"<>|&=]", "_");
	}
}
