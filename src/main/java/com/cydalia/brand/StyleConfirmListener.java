/*
 * Confirms a style choice: it records the index, shows the style's name and makes it the current
 * inventory. It then disables the confirm and cancel buttons, refreshes the inventory, closes the
 * dialog and logs a style-choice report.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

import com.cydalia.datacenter.WccReportManager;

class StyleConfirmListener implements DialogInterface.OnClickListener{
	TradeRecordClickListener parent;
	StyleConfirmListener(TradeRecordClickListener parent){
		this.parent  = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// A matching index skips the selection change, but every step after this block still runs.
		if(parent.activity.getStyleIndex(parent.activity)!= which)
		{
			parent.activity.setStyleIndex(parent.activity,which);
			parent.activity.getStyleView(parent.activity).setText(parent.activity.getStyleNames(parent.activity)[parent.activity.getStyleIndex(parent.activity)]);
			// Here the style name replaces the current inventory, whereas the choose listener only
			// sets a style on the existing one.
			parent.activity.getPurchaseInfo(parent.activity).setCurInventory(parent.activity.getStyleNames(parent.activity)[parent.activity.getStyleIndex(parent.activity)]);
			
		}
		// Both buttons are switched off before the inventory refresh runs.
		parent.activity.getConfirmButton(parent.activity).setEnabled(false);
		parent.activity.getCancelButton(parent.activity).setEnabled(false);
		parent.activity.updateInventory(parent.activity,parent.activity.getPurchaseInfo(parent.activity));
		dialog.dismiss();
		// The id is read after the refresh, so the report uses the current inventory that the
		// confirmed choice produced.
		WccReportManager.getInstance(parent.activity.getContext(parent.activity)).
		addReport(parent.activity.getContext(parent.activity), "Choose.Type ", "Purchase", parent.activity.getPurchaseInfo(parent.activity).getCurInventory().getID(), parent.activity.getCityId4Count(parent.activity));
	}
}
