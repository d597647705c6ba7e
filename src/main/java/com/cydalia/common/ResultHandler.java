package com.cydalia.common;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * A scan result of one kind, shown on a screen under the title of its kind.
 */
public abstract class ResultHandler {

	protected final Activity activity;
	protected final ParsedResult result;

	ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	/** The string resource of the title its screen shows. */
	public abstract int getDisplayTitle();
}
