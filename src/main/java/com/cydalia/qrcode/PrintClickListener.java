/*
 * Passes the activity's qrBitmap to the support library's PrintHelper, which starts the system
 * print flow for that image.
 */
package com.cydalia.qrcode;

import android.support.v4.print.PrintHelper;
import android.view.View;

/** Prints the code through the system's print service. */
public class PrintClickListener implements View.OnClickListener {

	private final MakeCodeTypeActivity activity;

	public PrintClickListener(MakeCodeTypeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		new PrintHelper(activity).printBitmap("二维码", activity.qrBitmap);
	}
}
