/*
 * When the color dialog is cancelled, refreshes the activity's inventory from its current purchase
 * info and leaves the selected color unchanged.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class ColorCancelListener implements DialogInterface.OnCancelListener{
	PearlIntroClickListener parent;
	ColorCancelListener(PearlIntroClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		parent.activity.updateInventory(parent.activity,parent.activity.getPurchaseInfo(parent.activity));
	}
}
