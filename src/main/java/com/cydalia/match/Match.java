/*
 * Holds int keys for twelve entries plus a few other constants, maps a key to its Chinese
 * description, and declares one native call whose body comes from the rmbmatch_jni library, loaded
 * once when the class initialises.
 */
package com.cydalia.match;

public class Match {

	public static final int LOGO_MATCH = 1;
	public static final int LOGOFAIL = 50;
	public static final int BAIYANG = 0;
	public static final int CHUNV = 1;
	public static final int JINNIU = 2;
	public static final int JUXIE = 3;
	public static final int MOJIE = 4;
	public static final int SHESHOU = 5;
	public static final int SHIZI = 6;
	public static final int SHUANGYU = 7;
	public static final int SHUAGNZI = 8;
	public static final int SHUIPING = 9;
	public static final int TIANCHENG = 10;
	public static final int TIANXIE = 11;
	public static final int SUANCAIMIAN = 12;
	/**
	 * Cleared by the static block when the library cannot be loaded; calling native_match then
	 * throws UnsatisfiedLinkError, so callers should check this flag first.
	 */
	public static boolean isLibOk = true;
	private static String[] MatchDiscriptions = { "白羊座", "处女座", "金牛座", "巨蟹座", "摩羯座", "射手座", "狮子座", "双鱼座", "双子座", "水瓶座", "天枰座", "天蝎座" };

	static {
		try {
			System.loadLibrary("rmbmatch_jni");
		} catch (UnsatisfiedLinkError nle) {
			isLibOk = false;
		}
	}

	/**
	 * Keys outside 0..11 fall back to entry 0, so SUANCAIMIAN (12) yields the same text as BAIYANG
	 * (0).
	 */
	public static String getMatchDiscriptionCN(int MatchKey) {
		if (MatchKey < 0 || MatchKey >= 12)
			return MatchDiscriptions[0];
		return MatchDiscriptions[MatchKey];
	}

	public native ccmatch_result_t native_match(int mainType, int matchType, int gender, int year, int month, byte[] name, byte[] addr, int nameLen,
			int addrLen);
}
