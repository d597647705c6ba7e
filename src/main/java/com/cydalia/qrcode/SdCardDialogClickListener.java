package com.cydalia.qrcode;

import android.content.DialogInterface;

/** Closes the notice that an SD card is needed. */
public class SdCardDialogClickListener implements DialogInterface.OnClickListener {

	public SdCardDialogClickListener(ContactCardActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
