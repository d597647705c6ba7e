package com.cydalia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.cydalia.MoreActivity;

/**
 * Tells of a new version. Upgrade has the more screen download the version's APK (MenuService's
 * down_url). Type 1 is an upgrade the user may put off: it has a Later button and can be cancelled.
 */
public class UpgradeDialog {

	private Context context;
	private int type;
	private String title;
	private String content;

	public UpgradeDialog(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void SetUpgradeDialogTitle(String title) {
		this.title = title;
	}

	public void SetUpgradeDialogContent(String content) {
		this.content = content;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(type == 1);
		builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// the more screen, which asks for this dialog, downloads the version's APK on message 3
				if (MoreActivity.mProgressHandler != null)
					Message.obtain(MoreActivity.mProgressHandler, 3).sendToTarget();
			}
		});
		if (type == 1)
			builder.setNegativeButton("以后再说", null);
		builder.show();
	}
}
