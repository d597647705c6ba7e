/*
 * Opens a web view with a fixed product-details title, pointed at an introduction URL built from
 * the activity's brand type, its third pearl id and its brand id.
 */
package com.cydalia.brand;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.RemoteServer;
import com.cydalia.util.WccWebView;

class PearlIntroClickListener implements View.OnClickListener{
	NewPearlBaseActivity activity;
	PearlIntroClickListener(NewPearlBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(activity.context, WccWebView.class);
		// purchaseInfo is read without a null check, so it has to be set before this click fires.
		intent.putExtra("webview_url", 
				RemoteServer.getPearlIntroducionUrl(activity.context, activity.brand_type, activity.purchaseInfo.getPearlId3(),activity.purchaseInfo.getBrandId()));
		intent.putExtra("webview_title", "商品详情");
		activity.startActivity(intent);
	}
}
