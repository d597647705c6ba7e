package com.cydalia.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Conversions of the old generation: numbers from server text (0 when unreadable), prices kept as
 * integer cents, file names from urls, distances, url encoding, MD5, and the "KEY:value;" fields of
 * scanned contact codes.
 */
public class DataConverter {

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(s.trim());
			} catch (Exception e2) {
				return def;
			}
		}
	}

	public static int parseInt(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : parseInt(String.valueOf(o));
	}

	public static long parseLong(String s) {
		return parseLong(s, 0);
	}

	public static long parseLong(String s, int def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double parseDouble(String s) {
		return parseDouble(s, 0d);
	}

	public static double parseDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static float parseFloat(String s) {
		return (float) parseDouble(s);
	}

	/** A whole number as Integer, else the number as Double. */
	public static Number parseIntOrDouble(String s) {
		double d = parseDouble(s);
		return d == Math.rint(d) ? Integer.valueOf((int) d) : Double.valueOf(d);
	}

	public static double GetDouble1(double d) {
		return BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Two decimals as text: 12.5 gives "12.50". */
	public static String GetDouble2(double d) {
		return Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Cents to yuan text: "1250" gives "12.50". */
	public static String IntegerToDecimal(String cents) {
		return new DecimalFormat("0.00").format(parseLong(cents) / 100.0);
	}

	/** Yuan text to cents text: "12.5" gives "1250". */
	public static String DecimalToInteger(String yuan) {
		return String.valueOf(Math.round(parseDouble(yuan) * 100));
	}

	/** Two decimals, or the text unchanged when it is no number. */
	public static String PriceDecimalFormat(String price) {
		return Validator.IsNumber(price) ? new DecimalFormat("0.00").format(parseDouble(price)) : price;
	}

	/** "12.50" gives "12.5", "12.00" gives "12". */
	public static String RemoveZeroAndDot(String s) {
		if (s == null || s.indexOf('.') < 0) return s;
		return s.replaceAll("0+$", "").replaceAll("\\.$", "");
	}

	public static String getCurrencySymbolById(String currencyId) {
		if ("2".equals(currencyId)) return "$";
		if ("3".equals(currencyId)) return "€";
		if ("4".equals(currencyId)) return "£";
		if ("5".equals(currencyId)) return "HK$";
		return "¥";
	}

	/** Seconds as "mm:ss". */
	public static String ConvertTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Seconds as "N\"" under a minute, else "M'N\"". */
	public static String ConvertTime2(int seconds) {
		return seconds < 60 ? seconds + "\"" : seconds / 60 + "'" + seconds % 60 + "\"";
	}

	public static String RenameByteSize(long bytes) {
		if (bytes < 1024) return bytes + "B";
		if (bytes < 1024 * 1024) return new DecimalFormat("0.0").format(bytes / 1024.0) + "K";
		return new DecimalFormat("0.0").format(bytes / 1048576.0) + "M";
	}

	public static String RenameByteSize(int bytes) {
		return RenameByteSize((long) bytes);
	}

	public static String ExtractFileName(String path) {
		if (path == null) return null;
		String name = path.substring(path.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		return q >= 0 ? name.substring(0, q) : name;
	}

	/** "scheme://host" of a url. */
	public static String ExtractFileRoot(String url) {
		if (url == null) return null;
		int start = url.indexOf("://");
		int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
		return slash < 0 ? url : url.substring(0, slash);
	}

	/** { directory with its last '/', file name }. */
	public static String[] ExtractDirPathAndFileName(String path) {
		int i = path == null ? -1 : path.lastIndexOf('/');
		return i < 0 ? new String[] { "", path } : new String[] { path.substring(0, i + 1), path.substring(i + 1) };
	}

	public static String FilterFileChar(String s) {
		return s == null ? null : s.replaceAll("[\\\\/:*?\"<>|\\s]", "");
	}

	public static String ReplaceSpace(String s) {
		return s == null ? null : s.replaceAll("\\s", "");
	}

	/** Line breaks and tabs to spaces, spaces kept single, ends trimmed. */
	public static String StringFilter(String s) {
		return s == null ? "" : s.replaceAll("[\\r\\n\\t]+", " ").replaceAll(" {2,}", " ").trim();
	}

	public static String StringFilterNoSpace(String s) {
		return s == null ? "" : s.replaceAll("\\s+", "");
	}

	public static String StringFilterDotNoSpace(String s) {
		return StringFilterNoSpace(s).replace(".", "").replace("。", "");
	}

	/** Text longer than max characters is cut and ends in "..". */
	public static String TrimLongerString(String s, int max) {
		return s == null || s.length() <= max ? s : s.substring(0, max) + "..";
	}

	/** Length counting a Chinese character as two. */
	public static int getChBytelen(String s) {
		int n = 0;
		for (char c : s.toCharArray()) n += c > 0xff ? 2 : 1;
		return n;
	}

	/** Replaces count characters from start with mask. */
	public static String Mask(String s, String mask, int start, int count) {
		if (s == null || count <= 0 || start >= s.length()) return s;
		int end = Math.min(s.length(), start + count);
		StringBuilder b = new StringBuilder(s.substring(0, start));
		for (int i = start; i < end; i++) b.append(mask);
		return b.append(s.substring(end)).toString();
	}

	/** Each character XOR key, so the same call turns the text back. */
	public static String convert(String s, int key) {
		if (s == null) return null;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) c[i] ^= key;
		return new String(c);
	}

	/** Full-width letters, digits and signs to their ASCII forms. */
	public static String fullToHalfCorner(String s) {
		if (s == null) return null;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') c[i] = ' ';
			else if (c[i] >= '\uff01' && c[i] <= '\uff5e') c[i] -= 0xfee0;
		}
		return new String(c);
	}

	public static String joinStrings(String a, String b) {
		return (a == null ? "" : a) + (b == null || b.equals(a) ? "" : b);
	}

	public static String joinStringsWithSeparator(List<String> list, String separator) {
		StringBuilder b = new StringBuilder();
		for (String s : list) {
			if (b.length() > 0) b.append(separator);
			b.append(s);
		}
		return b.toString();
	}

	public static String removeSuffix(String s, String suffix) {
		return s != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	/** The list cut into arrays of size items; null for no items. */
	@SuppressWarnings("unchecked")
	public static <T> List<T>[] splitList(List<T> list, int size) {
		if (list == null || list.isEmpty()) return null;
		List<T>[] pages = new List[(list.size() + size - 1) / size];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new ArrayList<T>(list.subList(i * size, Math.min(list.size(), (i + 1) * size)));
		}
		return pages;
	}

	/** Metres between two points given in degrees. */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double d = Math.sin((b - a) / 2), e = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(d * d + Math.cos(a) * Math.cos(b) * e * e));
	}

	public static String getDistanceCN(double lat1, double lng1, double lat2, double lng2) {
		return getDistanceCN(String.valueOf(GetDistance(lat1, lng1, lat2, lng2)));
	}

	/** Metres as "850米" or "1.2公里". */
	public static String getDistanceCN(String metres) {
		double m = parseDouble(metres);
		return m < 1000 ? (int) m + "米" : new DecimalFormat("0.0").format(m / 1000) + "公里";
	}

	public static String urlEncode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** A parameter of an album page's url (its vsid, type and gcsid), or "" when it has none. */
	private static String ExtractParam(String url, String name) {
		String v = android.net.Uri.parse(url == null ? "" : url).getQueryParameter(name);
		return v == null ? "" : v;
	}

	public static String ExtractVsid(String url) {
		return ExtractParam(url, "vsid");
	}

	public static String ExtractVsType(String url) {
		return ExtractParam(url, "type");
	}

	public static String ExtractGcsid(String url) {
		return ExtractParam(url, "gcsid");
	}

	public static String urlDecode(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String getMD5(byte[] data) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getRandomOct() {
		return new Random().nextInt(256);
	}

	/** Index of the first key found in str, or -1. */
	public static int hasKeys(String str, String[] keys) {
		for (String key : keys) {
			int i = str.indexOf(key);
			if (i >= 0) return i;
		}
		return -1;
	}

	public static String getValueofKey(String str, String[] keys) {
		return getValueofKey(str, keys, ";");
	}

	/** The value of the first key found at a field's start, the fields split by the spliter's pattern. */
	public static String getValueofKey(String str, String[] keys, String spliter) {
		String[] fields = str.split(spliter);
		for (String key : keys) {
			List<String> values = getValueofKey(fields, key);
			if (!values.isEmpty())
				return values.get(0);
		}
		return null;
	}

	/** The values of the fields starting with key. */
	public static List<String> getValueofKey(String[] fields, String key) {
		return getValueofKeys(fields, new String[] { key });
	}

	/** The values of every field that starts with one of the keys. */
	public static List<String> getValueofKeys(String[] fields, String[] keys) {
		List<String> values = new ArrayList<String>();
		for (String f : fields) {
			for (String key : keys) {
				if (f.startsWith(key)) {
					values.add(f.substring(key.length()).trim());
					break;
				}
			}
		}
		return values;
	}
}
