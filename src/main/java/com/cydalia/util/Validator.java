package com.cydalia.util;

import java.util.regex.Pattern;

/**
 * Input checks of the old generation: text present, numbers, phones, urls, e-mail, prices.
 */
public class Validator {

	public static boolean isEffective(String s) {
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}

	private static boolean matches(String regex, String s) {
		return s != null && Pattern.matches(regex, s);
	}

	public static boolean IsNumber(String s) {
		return matches("[-+]?\\d+(\\.\\d+)?", s);
	}

	public static boolean IsIntNumber(String s) {
		return matches("[-+]?\\d+", s);
	}

	public static boolean IsHandset(String s) {
		return matches("1\\d{10}", s);
	}

	public static boolean IsTelephone(String s) {
		return matches("(\\d{3,4}-?)?\\d{7,8}(-\\d{1,6})?", s);
	}

	public static boolean IsChinese(String s) {
		return matches("[\\u4e00-\\u9fa5]+", s);
	}

	public static boolean IsLettersOrNumbers(String s) {
		return matches("[A-Za-z0-9]+", s);
	}

	public static boolean IsDingDingCoupon(String s) {
		return matches("[A-Za-z0-9]{6,20}", s);
	}

	/** An address's host: a dotted name ending in a letter-led label, or an IP address; and its port, path. */
	private static final String HOST = "(([\\w-]+\\.)+[a-z][\\w-]*|\\d{1,3}(\\.\\d{1,3}){3})(:\\d+)?([/?#]\\S*)?";

	public static boolean IsUrl(String s) {
		return matches("(?i)(https?|ftp)://" + HOST, s);
	}

	/** An address with or without its scheme: "www.a.cn/x" as well as "http://a.cn". */
	public static boolean IsUrl2(String s) {
		return IsUrl(s) || matches("(?i)" + HOST, s);
	}

	public static boolean isEmail(String s) {
		return matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", s);
	}

	public static boolean isPriceEffective(String s) {
		return IsNumber(s) && Double.parseDouble(s) > 0;
	}

	/** Whether bytes[offset, offset+length) is well-formed UTF-8. */
	public static boolean isUtf8Data(byte[] data, int offset, int length) {
		int end = offset + length;
		for (int i = offset; i < end; ) {
			int b = data[i] & 0xff;
			int n = b < 0x80 ? 0 : (b >> 5) == 6 ? 1 : (b >> 4) == 14 ? 2 : (b >> 3) == 30 ? 3 : -1;
			if (n < 0 || i + n >= end && n > 0) return false;
			for (int k = 1; k <= n; k++) {
				if ((data[i + k] & 0xc0) != 0x80) return false;
			}
			i += n + 1;
		}
		return true;
	}
}
