/*
 * Sends the code's text as plain text through the system share sheet, to an app that accepts
 * ACTION_SEND.
 */
package com.cydalia.qrcode;

import android.content.Intent;
import android.view.View;

/** Shares the code's text with an app the user chooses. */
public class ShareClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public ShareClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.content);
		// createChooser shows the picker each time, even when the user has set a default app.
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
