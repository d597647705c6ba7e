/*
 * Opens the update screen when the update row is tapped, asking for a fresh check without forcing
 * the update.
 */
package com.cydalia.more;

import android.content.Intent;
import android.view.View;

import com.cydalia.UpdateVersionActivity;

class UpdateVersionClickListener implements View.OnClickListener {
	final MoreActivity activity;

	UpdateVersionClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				UpdateVersionActivity.class);
		intent.putExtra("forceUpdate", false);
		intent.putExtra("checkAgain", true);
		activity.startActivity(intent);
	}

}
