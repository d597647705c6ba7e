package com.cydalia.datacenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the user's settings as the old generation's newer screens ask for them;
 * read from WccConfigure, and the few flags WccConfigure does not keep are kept here.
 */
public class UserSession {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
	}

	public static boolean isLoggedIn(Context context) {
		return WccConfigure.getIsUserLogin(context);
	}

	/** A signed-in user is a member, at the level that the growth value gives. */
	public static boolean isMember(Context context) {
		return isLoggedIn(context);
	}

	public static boolean checkLogin(Context context) {
		return isLoggedIn(context);
	}

	public static void clearLogin(Context context) {
		WccConfigure.setUserLoginOut(context);
	}

	public static void resetUser(Context context) {
		clearLogin(context);
	}

	/** The server no longer knows the session: the user is signed out. */
	public static void onSessionExpired(Context context) {
		clearLogin(context);
	}

	public static String getUserId(Context context) {
		return WccConfigure.getUserId(context);
	}

	public static String getAccount(Context context) {
		return WccConfigure.getUserPhoneNumber(context);
	}

	public static String getPoints(Context context) {
		return WccConfigure.getUserPoints(context);
	}

	public static String getSubTitle(Context context) {
		return WccConfigure.getUserNickName(context);
	}

	public static String getCityId(Context context) {
		return WccConfigure.getSelectedCityId(context);
	}

	public static String getCityName(Context context) {
		return WccConfigure.getSelectedCityName(context);
	}

	public static String getCityCode(Context context) {
		return getCityId(context);
	}

	public static int getPayType(Context context) {
		return WccConfigure.getPaytype(context);
	}

	public static boolean isPushEnabled(Context context) {
		return WccConfigure.getIsNotificationReceivable(context);
	}

	public static boolean hasNewMessage(Context context, String tag) {
		return WccConfigure.getDataChanged(context, tag);
	}

	public static boolean isFlagSet(Context context, String tag) {
		return hasNewMessage(context, tag);
	}

	public static boolean isSignRemindEnabled(Context context) {
		return prefs(context).getBoolean("signRemind", true);
	}

	/** Statistics of pages and actions are sent (WccReportManager); there is no switch for them. */
	public static boolean isStatisticsEnabled(Context context) {
		return true;
	}

	public static boolean isPageStatisticsEnabled(Context context) {
		return isStatisticsEnabled(context);
	}

	public static boolean isTrackEnabled(Context context) {
		return isStatisticsEnabled(context);
	}

	public static boolean isTrackingEnabled(Context context) {
		return isStatisticsEnabled(context);
	}

	/** Compare prices on the standard page, not on the lifestyle one. */
	public static boolean useStandardCompare(Context context) {
		return prefs(context).getBoolean("standardCompare", true);
	}

	public static boolean isFromUploadNew(Context context) {
		return prefs(context).getBoolean("fromUploadNew", false);
	}

	public static void setFromUploadNew(Context context, boolean value) {
		prefs(context).edit().putBoolean("fromUploadNew", value).apply();
	}

	public static void setPasswordSet(Context context, boolean value) {
		prefs(context).edit().putBoolean("passwordSet@" + getUserId(context), value).apply();
	}

	/** The express company last chosen. */
	public static void saveCompanyName(Context context, String name) {
		prefs(context).edit().putString("companyName", name).apply();
	}
}
