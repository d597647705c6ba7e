package com.cydalia.qrcode.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydalia.qrcode.datacenter.CommonFieldInfo;

/**
 * Opens a field's value in the app it belongs to: an address in the browser, a number in the
 * dialler, a mail address in the mail app; other fields open nothing.
 */
public class ValueClickListener implements View.OnClickListener {

	private final CommonFieldViewBar bar;

	public ValueClickListener(CommonFieldViewBar bar) {
		this.bar = bar;
	}

	public void onClick(View v) {
		CommonFieldInfo info = bar.fieldInfo;
		if (info == null || info.getValue() == null)
			return;
		String tag = info.getTypeTag();
		Uri uri;
		if ("URL".equals(tag) || "Url".equals(tag))
			uri = Uri.parse(info.getValue().startsWith("http") ? info.getValue() : "http://" + info.getValue());
		else if ("TEL".equals(tag) || "M".equals(tag))
			uri = Uri.parse("tel:" + info.getValue());
		else if ("EM".equals(tag))
			uri = Uri.parse("mailto:" + info.getValue());
		else
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bar.context.startActivity(intent);
	}
}
