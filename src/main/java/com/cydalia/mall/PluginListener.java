package com.cydalia.mall;

import android.app.AlertDialog;
import android.view.View;

/** "Yes" to the UnionPay plugin: installed from apkPath when it is there, else downloaded first. */
class PluginListener implements View.OnClickListener {
	private final MallShoppingOrderResultActivity activity;
	private final AlertDialog dialog;
	private final String apkPath;

	PluginListener(MallShoppingOrderResultActivity activity, AlertDialog dialog, String apkPath) {
		this.activity = activity;
		this.dialog = dialog;
		this.apkPath = apkPath;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (apkPath != null) activity.installApk(apkPath);
		else activity.downloadPlugin("");
	}
}
