/*
 * Closes a dialog on the first back key press and marks on the comment listener's activity that
 * the dialog was dismissed by that key.
 */
package com.cydalia.brand;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
	CommentClickListener parent;
	BackKeyListener(CommentClickListener parent){
		this.parent = parent;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		// Only the initial key-down counts; held or repeated presses and other keys return false
		// and pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			dialog.dismiss();
			parent.activity.setKeyDismissed(parent.activity,true);
			return true;
		}
		return false;
	}
}
