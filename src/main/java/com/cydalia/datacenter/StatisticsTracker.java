package com.cydalia.datacenter;

import android.content.Context;

/**
 * Records the app's usage events (an action, the object acted on, and a detail) as usage reports,
 * which WccReportManager keeps and uploads in batches.
 */
public class StatisticsTracker {

	private static volatile StatisticsTracker instance;

	public static StatisticsTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (StatisticsTracker.class) {
				if (instance == null) {
					instance = new StatisticsTracker();
				}
			}
		}
		return instance;
	}

	public void trackEvent(Context context, String action, String object, String detail) {
		WccReportManager.getInstance(context).addReport(context, action, object, detail);
	}

	public void onEvent(Context context, String action, String object, String detail) {
		trackEvent(context, action, object, detail);
	}
}
