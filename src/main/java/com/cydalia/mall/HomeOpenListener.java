package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydalia.WccWebViewActivity;
import com.cydalia.user.MessageCenterActivity;
import com.cydalia.util.StringUtils;

/**
 * The mall home's other rows, by name: "message" the message center, "top" back to the top,
 * "category" the categories, "link" a block's page (url, under its title).
 */
class HomeOpenListener implements View.OnClickListener {
	private final MallHomeFragment fragment;
	private final String what;
	private final String url;
	private final String title;

	HomeOpenListener(MallHomeFragment fragment, String what, String url, String title) {
		this.fragment = fragment;
		this.what = what;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		Context context = fragment.getActivity();
		if (context == null) return;
		if ("message".equals(what)) {
			context.startActivity(new Intent(context, MessageCenterActivity.class));
		} else if ("top".equals(what)) {
			fragment.refreshView.scrollTo(0, 0);
		} else if ("category".equals(what)) {
			context.startActivity(new Intent(context, CategoryActivity.class));
		} else if ("link".equals(what) && StringUtils.isNotEmpty(url)) {
			context.startActivity(new Intent(context, WccWebViewActivity.class).putExtra("webview_url", url).putExtra("webview_title", title));
		}
	}
}
