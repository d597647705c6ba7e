package com.cydalia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of the old generation as text ("yyyy-MM-dd HH:mm:ss" unless named otherwise) and
 * as Date or milliseconds.
 */
public class VeDate {

	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String text) {
		try {
			return text == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getNow() {
		return new Date();
	}

	/** "yyyy-MM-dd HH:mm:ss"; a text holding only the day is read as that day's start. */
	public static Date StrToDateTime(String text) {
		Date date = parse("yyyy-MM-dd HH:mm:ss", text);
		return date != null ? date : strToDate(text);
	}

	public static Date strToDate(String text) {
		return parse("yyyy-MM-dd", text);
	}

	public static boolean isDateTime(String text) {
		return parse("yyyy-MM-dd HH:mm:ss", text) != null;
	}

	/** Milliseconds now, used as a unique number (file names, insert times). */
	public static long getCurDateTime() {
		return System.currentTimeMillis();
	}

	public static String getCurDayTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static String getCurDay() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getCurTimeyyyyMMddHHmmss() {
		return format("yyyyMMddHHmmss", new Date());
	}

	public static String getCommonDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String getDay(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String getDay(String text) {
		return getDay(StrToDateTime(text));
	}

	public static String getYYMMDDHHMMSS(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String getYYMMDDHHMM(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	/** The hour and minute of a date-time text, "HH:mm". */
	public static String getHHmm(String text) {
		return format("HH:mm", StrToDateTime(text));
	}

	/** Month and day as one number, e.g. 1231 for 31 December. */
	public static int getMMdd(Date date) {
		return date == null ? 0 : Integer.parseInt(format("MMdd", date));
	}

	/** Month and day of a date-time text, "MM-dd". */
	public static String getMMdd(String text) {
		return format("MM-dd", StrToDateTime(text));
	}

	/** A duration in milliseconds as "HH:mm:ss". */
	public static String getTimeHHmmss3(long millis) {
		long s = Math.max(0, millis / 1000);
		return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	public static long getElapseTimeBySeconds(Date date) {
		return getElapseTimeBySeconds(new Date(), date);
	}

	/** Seconds from date to now. */
	public static long getElapseTimeBySeconds(Date now, Date date) {
		return date == null ? 0 : (now.getTime() - date.getTime()) / 1000;
	}

	public static String getElapseTimeCN(Date date) {
		long s = getElapseTimeBySeconds(date);
		if (s < 60) return "刚刚";
		if (s < 3600) return s / 60 + "分钟前";
		if (s < 86400) return s / 3600 + "小时前";
		if (s < 86400 * 30) return s / 86400 + "天前";
		return getDay(date);
	}

	public static Date getExpectDateBySeconds(int seconds) {
		return getExpectDateBySeconds(new Date(), seconds);
	}

	/** The date the given seconds before now (the seconds elapsed since then). */
	public static Date getExpectDateBySeconds(Date now, int seconds) {
		return new Date(now.getTime() - seconds * 1000L);
	}

	/** Milliseconds of now plus the given seconds. */
	public static long getExpectTimefromNow(int seconds) {
		return System.currentTimeMillis() + seconds * 1000L;
	}

	public static long getExpectTimefromNow2(int seconds) {
		return getExpectTimefromNow(seconds);
	}

	/** Now plus the given seconds as "yyyy-MM-dd HH:mm:ss". */
	public static String getExpectTimefromNow3(int seconds) {
		return getCommonDateTime(new Date(getExpectTimefromNow(seconds)));
	}

	/** Whole days from now to the given date-time; negative once it has passed. */
	public static long DaysRemain(String text) {
		Date date = StrToDateTime(text);
		return date == null ? 0 : (date.getTime() - System.currentTimeMillis()) / 86400000L;
	}

	public static boolean isOutDate(String text) {
		Date date = StrToDateTime(text);
		return date != null && date.getTime() < System.currentTimeMillis();
	}

	/** 1 when first is later than second, -1 when earlier, 0 when the same or unreadable. */
	public static int compareDate(String first, String second) {
		Date a = StrToDateTime(first), b = StrToDateTime(second);
		return a == null || b == null ? 0 : Integer.signum(a.compareTo(b));
	}

	/** Whole hours from the second date-time to the first. */
	public static long HoursBetween(String first, String second) {
		Date a = StrToDateTime(first), b = StrToDateTime(second);
		return a == null || b == null ? Long.MAX_VALUE : (a.getTime() - b.getTime()) / 3600000L;
	}
}
