/*
 * Turns a QR-code URL carrying p= and t= query parameters into an ep=...&et=... string, or
 * URLERROR when the URL does not fit the expected shape.
 */
package com.cydalia.datacenter;

public class UrlParamsParser {
	public static String getPkidAndTimestamp(String url) {
		String pkid = "";
		String timeStamp = "";
		String epAndEt = "";
		if (url == null) {
			return "URLERROR";
		}

		boolean isStartsWith = url
				.startsWith("http://e.qrcode.example/qr?", 0);
		int num = getSubStrCount(url, "?");
		int count = getSubStrCount(url, "&");

		int pCount = getSubStrCount(url, "p=");
		int tCount = getSubStrCount(url, "t=");
		// Counts cover the whole URL, so for example a second p= anywhere in it rejects the URL.
		if (isStartsWith && num == 1 && count >= 1 && pCount == 1
				&& tCount == 1) {
			String[] paramsArray = url.split("\\?")[1].split("&");
			for (String param : paramsArray) {
				if (!"".equals(param) && param.length() > 2) {
					// Example: query p=12&t=99 gives ep=12&et=99; a bare p= is skipped by the
					// length check.
					if ("p=".equals(param.substring(0, 2))) {
						pkid = "e" + param;
					}
					if ("t=".equals(param.substring(0, 2))&& param.length()>2) {
						timeStamp = "e" + param;
					}
				}
			}

			if (!"".equals(pkid) && !"".equals(timeStamp)) {
				epAndEt = pkid + "&" + timeStamp;
			} else {
				epAndEt = "URLERROR";
			}

		} else {
			epAndEt = "URLERROR";

		}

		return epAndEt;
	}

	/**
	 * Counts overlapping matches with a sliding window, so aa in aaa counts twice; a null url
	 * gives 0.
	 */
	public static int getSubStrCount(String url, String subStr) {

		int num = 0;
		int len = subStr.length();
		if (url != null) {
			for (int i = 0; i <= url.length() - len; i++) {
				String str = url.substring(i, i + len);
				if (subStr.equals(str)) {
					num++;
				}
			}
		}

		return num;
	}

}
