package com.cydalia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydalia.service.MenuService;

/**
 * Tells of a new version. Upgrade opens the version's download address (MenuService's v_url) in the
 * browser. Type 1 is an upgrade the user may put off: it has a Later button and can be cancelled.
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
				String url = MenuService.getInstance().getValue(MenuService.VERSION_URL);
				if (url != null && url.length() > 0)
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		if (type == 1)
			builder.setNegativeButton("以后再说", null);
		builder.show();
	}
}
