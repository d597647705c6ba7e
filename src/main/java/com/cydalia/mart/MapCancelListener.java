package com.cydalia.mart;

import android.content.DialogInterface;

import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The store search's wait dialog taken off: the search is cancelled. */
class MapCancelListener implements DialogInterface.OnCancelListener {
	final MartMapFragment fragment;

	MapCancelListener(MartMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, fragment.requestKey);
	}
}
