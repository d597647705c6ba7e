package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The favourite's wait dialog taken off: its request is cancelled and the row is left as it was. */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final MartProductListFragment fragment;

	ProgressCancelListener(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.favoriteMapKey);
		fragment.pendingPosition = -1;
	}
}
