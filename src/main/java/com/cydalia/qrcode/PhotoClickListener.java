package com.cydalia.qrcode;

import android.view.View;

/** Asks where the card's photo is to come from. */
public class PhotoClickListener implements View.OnClickListener {

	private final ContactCardActivity activity;

	public PhotoClickListener(ContactCardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showPhotoDialog();
	}
}
