/*
 * Applies a color picked from a dialog list: it stores the index, shows that color's name and
 * makes it the current inventory, then refreshes the inventory and closes the dialog.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class ColorChooseListener implements DialogInterface.OnClickListener{
	PearlIntroClickListener parent;
	ColorChooseListener(PearlIntroClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Picking the already selected index skips these updates, but the refresh and dismiss
		// below still run.
		if(parent.activity.getColorIndex(parent.activity) != which)
		{
			parent.activity.setColorIndex(parent.activity,which);
			parent.activity.getColorView(parent.activity).setText(parent.activity.getColorNames(parent.activity)[parent.activity.getColorIndex(parent.activity)]);
			parent.activity.getPurchaseInfo(parent.activity).setCurInventory(parent.activity.getColorNames(parent.activity)[parent.activity.getColorIndex(parent.activity)]);
		}
		parent.activity.updateInventory(parent.activity,parent.activity.getPurchaseInfo(parent.activity));
		dialog.dismiss();
	}
}
