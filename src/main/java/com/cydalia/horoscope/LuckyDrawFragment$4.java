package com.cydalia.horoscope;

import android.content.Intent;
import android.view.View;

import com.cydalia.chat.OnlineSupportActivity;
import com.cydalia.datacenter.WccReportManager;

/**
 * Opens online support, marking where it came from, then files an access report. Errors are
 * printed rather than thrown.
 */
class SupportClickListener implements View.OnClickListener {

	final LuckyDrawFragment fragment;

	SupportClickListener(LuckyDrawFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent=new Intent(fragment.context,OnlineSupportActivity.class);
			intent.putExtra("FromActTag", fragment.getActTag());
			fragment.startActivity(intent);
			WccReportManager.getInstance(fragment.context).addReport(fragment.context, "Access.service", "supermarketfruit", "8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
