/*
 * Opens the trade record screen for the activity's purchasable item, passing its purchaseID and
 * brand type. It then logs a trade record click report under Purchase.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.TradeRecordActivity;

class TradeRecordClickListener implements View.OnClickListener{
	NewPearlBaseActivity activity;
	TradeRecordClickListener(NewPearlBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.context,TradeRecordActivity.class);
		// purchaseInfo is read without a null check, so it has to be loaded before this click.
		intent.putExtra("purchasAbleId",activity.purchaseID );
		intent.putExtra("BrandType", activity.purchaseInfo.getBrandType());
		activity.startActivity(intent);
		WccReportManager.getInstance(activity.context).
		addReport(activity.context, "Click.TradRecord ", "Purchase", activity.purchaseID, activity.cityId4Count);
	}
}
