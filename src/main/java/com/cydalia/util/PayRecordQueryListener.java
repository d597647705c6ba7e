/*
 * Asks for pay-charge data for the order id in the clicked view's tag. It posts a MapArgs to the
 * application handler, using that id as both order id and map key, with the row holder's handler
 * as callback.
 */
package com.cydalia.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.WccApplication;
import com.cydalia.util.ViewHolderFactory.PayRecordHolder;

class PayRecordQueryListener implements OnClickListener {

	final ViewHolderFactory.PayRecordHolder holder;
	
	PayRecordQueryListener(PayRecordHolder h){
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		MapArgs mArgs = new MapArgs();
		mArgs.put("orderid", v.getTag());
		mArgs.put("MapKey", v.getTag());
		mArgs.put("Callback", holder.handler);
		mArgs.put("DataType", 1002);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mArgs);
	}

}
