package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydalia.WccWebViewActivity;

/** A promotion row with a link: its page opens in the web screen. */
class PromotionClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String link;

	PromotionClickListener(Activity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WccWebViewActivity.class).putExtra("webview_url", link).putExtra("webview_title", "促销活动"));
	}
}
