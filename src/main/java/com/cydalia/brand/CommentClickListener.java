/*
 * Opens the comments screen for the activity's current item and picks the id and source type to
 * pass by the item's brand type, logging a report for brand types 3 and 5.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.WccReportManager;

class CommentClickListener implements View.OnClickListener{
	NewPearlBaseActivity activity;
	CommentClickListener(NewPearlBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		// With no purchase info loaded yet, the click does nothing.
		if(activity.purchaseInfo ==null)
			return;
		Intent intent = new Intent(activity.context, CommentsActivity.class);	
		// Brand types 5 and 3 pass the second pearl id as barcode info, with the antifake flag and
		// source type 3; any other type passes the third pearl id with source type 8.
		if(5 == activity.purchaseInfo.getBrandType() || 3 == activity.purchaseInfo.getBrandType())
		{
			intent.putExtra("barcode_info",activity.purchaseInfo.getPearlId2());
			intent.putExtra("isAntifake", true);
			intent.putExtra("FromType",3);
			if(3 == activity.purchaseInfo.getBrandType()){
				// Type 3 reports under SuperSedkill with pkid, while type 5 reports under
				// BYShopping with purchaseID.
				WccReportManager.getInstance(activity.context).
				addReport(activity.context, "Comment.List", "SuperSedkill", activity.pkid, activity.cityId4Count);
			}else if(5 == activity.purchaseInfo.getBrandType()){
				WccReportManager.getInstance(activity.context).
				addReport(activity.context, "Comment.List", "BYShopping", activity.purchaseID, activity.cityId4Count);
			}
		}		
		else
		{
			intent.putExtra("pearlId", activity.purchaseInfo.getPearlId3());
			intent.putExtra("FromType",8);
		}
		activity.startActivity(intent);
	}
	
}
