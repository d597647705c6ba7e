/*
 * Handles taps on home pictures whose tag is a BasicItem. An item with a jump url opens the web
 * view with that url and the item's title; any other opens the goods' detail screen through
 * GoodsDetailIntent.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydalia.WccWebViewActivity;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.util.StringUtils;

/** A goods' picture on the mall's home (its tag): the page it links to, or else the goods' page. */
class HomeItemClickListener implements View.OnClickListener {
	private final MallHomeFragment fragment;

	HomeItemClickListener(MallHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		Context context = fragment.getActivity();
		// Nothing happens for a view without a BasicItem tag, or once the fragment has no activity
		// to start screens from.
		if (!(tag instanceof BasicItem) || context == null) return;
		BasicItem item = (BasicItem) tag;
		if (StringUtils.isNotEmpty(item.getJumpUrl())) {
			context.startActivity(new Intent(context, WccWebViewActivity.class).putExtra("webview_url", item.getJumpUrl()).putExtra("webview_title", item.getTitle()));
		} else {
			context.startActivity(GoodsDetailIntent.of(context, item.getId(), item.getProductId(), item.getName()));
		}
	}
}
