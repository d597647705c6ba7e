/*
 * Gives Validator's checks other names, each method passing the string straight to one or two of
 * them.
 */
package com.cydalia.util;

/**
 * Text checks of the old generation's newer screens; the rules are those of Validator.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		// Null, blank text and "null" in any case all count as empty; for example, " NULL " is
		// empty.
		return !Validator.isEffective(s);
	}

	public static boolean isNotEmpty(String s) {
		return Validator.isEffective(s);
	}

	public static boolean isValid(String s) {
		return Validator.isEffective(s);
	}

	public static boolean isEmail(String s) {
		return Validator.isEmail(s);
	}

	public static boolean isMobileNumber(String s) {
		return Validator.IsHandset(s);
	}

	public static boolean isPhoneNumber(String s) {
		// Accepts a mobile number (1 then ten digits) or a landline with an optional area code and
		// extension.
		return Validator.IsHandset(s) || Validator.IsTelephone(s);
	}

	public static boolean isTelephoneNumber(String s) {
		return Validator.IsTelephone(s);
	}

	public static boolean isUrl(String s) {
		// Unlike isHttpUrl, the scheme is optional here.
		return Validator.IsUrl2(s);
	}

	public static boolean isHttpUrl(String s) {
		return Validator.IsUrl(s);
	}

	public static boolean isValidNumber(String s) {
		return Validator.IsNumber(s);
	}

	public static boolean isPositiveAmount(String s) {
		// "0.5" passes, while "0", "-3" and non-numbers fail.
		return Validator.isPriceEffective(s);
	}
}
