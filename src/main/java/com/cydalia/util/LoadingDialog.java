package com.cydalia.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog that the result screens show while their request runs: a spinner with a message,
 * which the back key cancels (the screen's cancel listener is told).
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
