package com.cydalia.qrcode;

import android.os.Handler;
import android.os.Message;

/** 106, back from choosing the photo: the name row takes the input again. */
public class ContactCardHandler extends Handler {

	private final ContactCardActivity activity;

	public ContactCardHandler(ContactCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 106)
			activity.nameEditView.requestEditFocus();
	}
}
