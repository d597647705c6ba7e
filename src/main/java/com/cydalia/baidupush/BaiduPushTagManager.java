package com.cydalia.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps this user's push tags on the push service: the sex tag, one city tag, and the tags recorded
 * in PushTagHelper. requestTags asks the service for the tags it holds (answered in
 * WccPushMessageReceiver.onListTags, then handed to fillAllTags by MainActivity).
 */
public class BaiduPushTagManager {

	private static final String CITY_TAG_PREFIX = "city_";
	private static BaiduPushTagManager instance;
	private final Context context;
	private final List<String> allTags = new ArrayList<String>();

	private BaiduPushTagManager(Context context) {
		this.context = context;
	}

	public static synchronized BaiduPushTagManager getInstance(Context context) {
		if (instance == null) {
			instance = new BaiduPushTagManager(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void free() {
		instance = null;
	}

	public void requestTags() {
		PushManager.listTags(context);
	}

	/** The tags the push service holds. */
	public void fillAllTags(List<String> tags) {
		allTags.clear();
		if (tags != null) {
			allTags.addAll(tags);
		}
	}

	/** Sets on the service the recorded tags it does not hold yet (e.g. set before push was bound). */
	public void setCommonTags() {
		List<String> missing = new ArrayList<String>(PushTagHelper.getInstance(context).getTags());
		missing.removeAll(allTags);
		if (missing.size() > 0) {
			PushManager.setTags(context, missing);
		}
	}

	public void setTagCity(String cityId) {
		replaceTag(CITY_TAG_PREFIX + cityId, CITY_TAG_PREFIX);
	}

	/** sex is "male" or "female". */
	public void setTagSex(String sex) {
		replaceTag(sex, "male".equals(sex) ? "female" : "male");
	}

	/** Deletes the recorded tags starting with oldPrefix (other than tag), then sets tag. */
	private void replaceTag(String tag, String oldPrefix) {
		List<String> old = new ArrayList<String>();
		for (String t : PushTagHelper.getInstance(context).getTags()) {
			if (t.startsWith(oldPrefix) && !t.equals(tag)) {
				old.add(t);
			}
		}
		if (old.size() > 0) {
			PushManager.delTags(context, old);
		}
		PushTagHelper.getInstance(context).setTag(tag);
	}
}
