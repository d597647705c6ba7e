/*
 * Holds a media item's action code and link, and on a tap prefers the screen for the action,
 * falling back to the link.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.view.View;

import com.cydalia.BaseActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

/** A store's media opens the screen of its action, else its page on the web. */
class PromotionMediaClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;
	final String linkPath;
	final String action;

	PromotionMediaClickListener(MartPromotionCustomFragment fragment, String linkPath, String action) {
		this.fragment = fragment;
		this.linkPath = linkPath;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// The action string is parsed to an int and turned into an Intent by BaseActivity; if
		// action is not effective, or no Intent comes back, intent stays null and the link is
		// tried.
		Intent intent = Validator.isEffective(action) ? BaseActivity.MakeAdvActionIntent(fragment.context, DataConverter.parseInt(action)) : null;
		if (intent != null) {
			fragment.startActivity(intent);
		} else if (Validator.isEffective(linkPath)) {
			HardWare.startWccWebView(linkPath, "", fragment.context);
		}
	}
}
