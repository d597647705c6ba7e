/*
 * Each privilege view gets its own listener holding the PrivilegeInfo and a name. A tap opens
 * WccWebViewActivity with the info's web site as webview_url and that name as webview_title.
 */
package com.cydalia.user;

import android.content.Intent;
import android.view.View;

import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.PrivilegeInfo;

/** A privilege of the level: its page, under the privilege's name. */
class PrivilegeItemViewClickListener implements View.OnClickListener {
	final MyLevelActivity activity;
	final PrivilegeInfo info;
	final String name;

	PrivilegeItemViewClickListener(MyLevelActivity activity, PrivilegeInfo info, String name) {
		this.activity = activity;
		this.info = info;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WccWebViewActivity.class)
				.putExtra("webview_url", info.getWebSite()).putExtra("webview_title", name));
	}
}
