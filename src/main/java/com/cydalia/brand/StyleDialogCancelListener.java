/*
 * Cancelling the style dialog runs no code here, so the previous style and inventory stay in
 * place.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class StyleDialogCancelListener implements DialogInterface.OnCancelListener{
	TradeRecordClickListener parent;
	StyleDialogCancelListener(TradeRecordClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onCancel(DialogInterface dialog) 
	{
	}
		
}
