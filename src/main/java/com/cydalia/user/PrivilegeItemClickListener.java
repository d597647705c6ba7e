/*
 * Opens WccWebViewActivity for the tapped row's jump URL, with the item's name passed as the title
 * extra.
 */
package com.cydalia.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.util.StringUtil;

/** A goods of the level's list: its page. */
class PrivilegeItemClickListener implements AdapterView.OnItemClickListener {
	final MyLevelActivity activity;

	PrivilegeItemClickListener(MyLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A row that is not a BasicItem, or whose jump URL is empty, does nothing when tapped.
		if (item instanceof BasicItem && StringUtil.isNotEmpty(((BasicItem) item).getJumpUrl())) {
			activity.startActivity(new Intent(activity, WccWebViewActivity.class)
					.putExtra("webview_url", ((BasicItem) item).getJumpUrl()).putExtra("webview_title", ((BasicItem) item).getName()));
		}
	}
}
