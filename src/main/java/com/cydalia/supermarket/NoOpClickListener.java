/*
 * Empty dialog click listener, used where a button need only close its dialog.
 */
package com.cydalia.supermarket;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
