package com.cydalia.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cydalia.pay.PayRechargeDetailActivity;
import com.cydalia.util.ViewHolderFactory.PayRecordHolder;

class PayRecordDetailClickListener implements OnClickListener {

	final ViewHolderFactory.PayRecordHolder holder;
	
	PayRecordDetailClickListener(PayRecordHolder h){
		holder = h;
	}
	
	@Override
	public void onClick(View v) {
		
		// The tag must be a String, or the cast throws. It is passed as the "bmp_file" extra to
		// the detail activity.
		// the screen that holds the list (the row's root view has the application's context, which starts no activity)
		Context con = holder.mContext;
		Intent intent = new Intent(con,PayRechargeDetailActivity.class);
		intent.putExtra("bmp_file", (String)v.getTag());
		con.startActivity(intent);
		
	}

}
