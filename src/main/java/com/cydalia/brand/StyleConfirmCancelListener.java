/*
 * Cancel handler for the style confirm dialog that does nothing, so the selection and buttons stay
 * as they were.
 */
package com.cydalia.brand;

import android.content.DialogInterface;

class StyleConfirmCancelListener implements DialogInterface.OnCancelListener{
	TradeRecordClickListener parent;
	StyleConfirmCancelListener(TradeRecordClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onCancel(DialogInterface dialog) 
	{
	}
		
}
