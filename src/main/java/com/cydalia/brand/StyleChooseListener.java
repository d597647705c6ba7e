/*
 * Applies a style picked from a dialog list to the current inventory entry and shows the style's
 * name. It then closes the dialog and logs a style-choice report under Purchase with that
 * inventory's id.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

class StyleChooseListener implements DialogInterface.OnClickListener{
	TradeRecordClickListener parent;
	StyleChooseListener(TradeRecordClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Picking the current index again changes nothing, but the dialog still closes and the
		// report is still logged.
		if(parent.activity.getStyleIndex(parent.activity) != which)
		{
			parent.activity.setStyleIndex(parent.activity,which);
			parent.activity.getStyleView(parent.activity).setText(parent.activity.getStyleNames(parent.activity)[parent.activity.getStyleIndex(parent.activity)]);
			// This sets the style on the existing current inventory instead of replacing the
			// inventory, and no inventory refresh follows.
			parent.activity.getPurchaseInfo(parent.activity).getCurInventory().setCurStyle(parent.activity.getStyleNames(parent.activity)[parent.activity.getStyleIndex(parent.activity)]);
		}
		dialog.dismiss();
		// The reported id is read after the style change above, from the same current inventory.
		WccReportManager.getInstance(parent.activity.getContext(parent.activity)).
		addReport(parent.activity.getContext(parent.activity), "Choose.Type ", "Purchase", parent.activity.getPurchaseInfo(parent.activity).getCurInventory().getID(), parent.activity.getCityId4Count(parent.activity));
	}
}
