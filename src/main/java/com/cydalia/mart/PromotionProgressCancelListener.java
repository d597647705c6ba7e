/*
 * On dialog cancel it posts two RequireCancel messages to the application handler, one for each
 * request key.
 */
package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The store's wait dialog taken off: its store and promotions requests are cancelled. */
class PromotionProgressCancelListener implements DialogInterface.OnCancelListener {
	final MartPromotionCustomFragment fragment;

	PromotionProgressCancelListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Each key is requestKey with a suffix appended, e.g. requestKey "k" gives "k201" and
		// "k202". Only a request registered under exactly that string is affected.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.requestKey + "201");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.requestKey + "202");
	}
}
