/*
 * When the wait for a save is cancelled, asks the app to call off the pending save request.
 */
package com.cydalia.express;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/** A wait given up: the save request (604) is called off. */
public class CourierCancelListener implements DialogInterface.OnCancelListener {

	private final CourierActivity activity;

	public CourierCancelListener(CourierActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		// Names the request by the activity's request key joined to data type 604 with '@'.
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireCancel, activity.requestKey + "@604");
	}
}
