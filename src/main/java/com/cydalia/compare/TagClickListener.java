/*
 * Opens the page a commodity tag links to. Each tag view gets its own listener, and the tag's name
 * is passed with its link to HardWare.startWccWebView.
 */
package com.cydalia.compare;

import android.view.View;

import com.cydalia.datacenter.CommodityTag;
import com.cydalia.util.HardWare;

/** A commodity tag: the page it links to. */
class TagClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;
	private final CommodityTag tag;

	TagClickListener(CommodityCompareResultLifestyleActivity activity, CommodityTag tag) {
		this.activity = activity;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		// Unlike the online mall rows, this makes no URL check before opening the link.
		HardWare.startWccWebView(tag.getLinkUrl(), tag.getName(), activity);
	}
}
