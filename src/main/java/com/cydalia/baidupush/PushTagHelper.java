package com.cydalia.baidupush;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The local record of the push tags this user should carry. setTag records a tag and sets it on the
 * push service; removeTag drops a tag from the record once the service has deleted it
 * (WccPushMessageReceiver.onDelTags).
 */
public class PushTagHelper {

	private static PushTagHelper instance;
	private final Context context;
	private final SharedPreferences prefs;

	private PushTagHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("push_tags", Context.MODE_PRIVATE);
	}

	public static synchronized PushTagHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PushTagHelper(context.getApplicationContext());
		}
		return instance;
	}

	public Set<String> getTags() {
		return new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
	}

	public void setTag(String tag) {
		Set<String> tags = getTags();
		tags.add(tag);
		prefs.edit().putStringSet("tags", tags).apply();
		PushManager.setTags(context, Collections.singletonList(tag));
	}

	public void removeTag(String tag) {
		Set<String> tags = getTags();
		tags.remove(tag);
		prefs.edit().putStringSet("tags", tags).apply();
	}
}
