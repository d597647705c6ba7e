/*
 * Puts the activity's content string on the system clipboard as plain text, then confirms with a
 * toast.
 */
package com.cydalia.qrcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cydalia.util.AppUtils;

import android.view.View;

/** Copies the code's text. */
public class CopyClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public CopyClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label only describes the clip. What is pasted is activity.content, and it replaces
		// whatever the clipboard held.
		clipboard.setPrimaryClip(ClipData.newPlainText("二维码", activity.content));
		AppUtils.showToast(activity, "已复制");
	}
}
