/*
 * Queues analytics reports in a local database and uploads them in grouped batches. addReport
 * builds a report stamped with the current time in seconds, stores it through DataBaseHelper, and
 * posts a message to the application handler once the stored count reaches the threshold or the
 * act/dobj pair is one of a fixed set. readAndSendReport reads every stored report, groups them by
 * a composite key and sends each group in chunks of 100, deleting only the chunks the server
 * accepts. The manager is a lazily created singleton; free() tears it down, and the next
 * getInstance call builds a new one.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.WccApplication;
import com.cydalia.WccReport;
import com.cydalia.util.HardWare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WccReportManager {

	/**
	 * Stored-report count at which addReport asks for an upload.
	 */
	private final int num = 5;
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile WccReportManager instance;
	DataBaseHelper dbhelper;
	/**
	 * Static re-entry guard: a readAndSendReport call made while another is running returns
	 * without doing anything.
	 */
	static boolean isReporting = false;
	/**
	 * Ids already recorded by addReportAdv, kept until Destroy clears them.
	 */
	List<String> advTagList;

	/**
	 * After this, addReport does nothing until readAndSendReport fetches a helper again.
	 */
	public void Destroy() {
		if (advTagList != null)
			advTagList.clear();
		advTagList = null;
		dbhelper = null;
	}

	public static void free() {
		if (null != instance)
			instance.Destroy();
		instance = null;
		isReporting = false;
	}

	/**
	 * The Context is used only when the first instance is created; later calls ignore it.
	 */
	public static WccReportManager getInstance(Context wccApp) {
		if (null == instance) {
			synchronized (WccReportManager.class) {
				if (null == instance) {
					instance = new WccReportManager(wccApp);
				}
			}
		}
		return instance;
	}

	private WccReportManager(Context context) {
		dbhelper = DataBaseHelper.getInstance(context);

	}

	public void readAndSendReport(Context context) {
		if (!isReporting) {
			isReporting = true;

			// Destroy nulls the helper, so it is fetched again here.
			if (dbhelper == null) dbhelper = DataBaseHelper.getInstance(context);

			List<WccReport> list = dbhelper.getReportList(context);
			HashMap<String, List<WccReport>> map = new HashMap<String, List<WccReport>>();
			int len, len2, i, index;
			len = list.size();
			String mapKey;
			List<WccReport> obj;
			WccReport wccReport;
			// group reports by user, distribution, report version and city
			for (i = 0; i < len; i++) {
				wccReport = list.get(i);
				// Each null field becomes the text "null" in the key, so reports with the same
				// null fields share one group.
				mapKey = wccReport.urid + "&" + wccReport.dist + "&"
						+ wccReport.repv + "&" + wccReport.city;
				obj = map.get(mapKey);
				if (obj == null) {
					obj = new ArrayList<WccReport>();
					obj.add(wccReport);
					map.put(mapKey, obj);
				} else {
					obj.add(wccReport);
				}
			}
			// send each group in batches of 100
			for (Map.Entry<String, List<WccReport>> entry : map.entrySet()) {
				List<WccReport> tmpList = entry.getValue();
				List<WccReport> subList;
				String ret;
				len = tmpList.size();
				// For 250 reports: len2 = 2 and remainder = 50, giving sends of [0,100) and
				// [100,200), then [200,250).
				len2 = len / 100;
				int remainder = len - (len2 * 100);
				// Must be reset for each group, because the remainder slice starts at index; with
				// 50 reports len2 = 0 and the slice is [0,50).
				index = 0;
				for (i = 0; i < len2; i++) {
					index = (i + 1) * 100;
					subList = tmpList.subList(index - 100, index);
					ret = RemoteServer.sendReport(context, subList);
					// Only a non-null reply that parses to 0 deletes the batch; any other batch
					// stays stored and is sent again on the next call.
					if (ret != null && WccReport.parseResult(ret) == 0) dbhelper.deleteReport(subList);
				}
				if (remainder > 0) {
					subList = tmpList
							.subList(index, index + remainder);
					ret = RemoteServer.sendReport(context, subList);
					if (ret != null && WccReport.parseResult(ret) == 0) dbhelper
							.deleteReport(subList);
				}

			}
			map.clear();
			isReporting = false;

		}
	}

	public void addReport(Context context, String act, String dobj, String iobj, String cityId) {
		// With no helper (after Destroy) the report is dropped.
		if (dbhelper != null) {
			WccReport report = null;
			// A null cityId falls back to the city selected in WccConfigure.
			if (cityId == null) {
				report = new WccReport(context, WccConfigure.getSelectedCityId(context));
			} else {
				report = new WccReport(context, cityId);
			}
			if (act != null) {
				report.act = act;
			}
			if (dobj != null) {
				report.dobj = dobj;
			}
			if (iobj != null) {
				report.iobj = iobj;
			}
			// Seconds since the epoch, used as both start and end, so each report covers a single
			// instant.
			String mSystemTime = new StringBuilder(String.valueOf(System
					.currentTimeMillis() / 1000)).toString();
			report.start = mSystemTime;
			report.end = mSystemTime;
			dbhelper.addReport(report);

			// The count is checked after the insert, so the fifth stored report triggers the
			// message.
			if (dbhelper.getReportCount() >= num
					|| ("banner.show".equals(act) && "ZXActivity".equals(dobj))
					|| ("banner.show".equals(act) && "slide".equals(dobj))
					|| ("banner.show".equals(act) && "banner".equals(dobj))
					|| ("Click.Topic".equals(act) && "Software".equals(dobj))
					|| ("Click.Download".equals(act) && "Software".equals(dobj))
					|| ("Click.Download".equals(act) && "Exposure".equals(dobj))
					|| ("click.message".equals(act) && "message".equals(dobj))
					|| ("trace.banner".equals(act) && "banner".equals(dobj))
					|| ("trace.banner".equals(act) && "slide".equals(dobj))
					)
				HardWare.sendMessage(WccApplication.getHandler(),
						16720687);// 发送统计

		}
	}

	public void addReport(Context context, String act, String dobj, String iobj) {

		addReport(context, act, dobj, iobj, null);
	}

	public void addReportAdv(Context context, String act, String dobj, String iobj) {
		String id = act + dobj + iobj;
		if (advTagList == null) advTagList = new ArrayList<String>();
		// Each act+dobj+iobj combination is recorded at most once while the list lives.
		if (!advTagList.contains(id)) {
			advTagList.add(id);
			addReport(context, act, dobj, iobj, null);
		}

	}

}
