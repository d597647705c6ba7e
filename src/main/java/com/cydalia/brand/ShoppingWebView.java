package com.cydalia.brand;

import android.content.Context;
import android.content.Intent;

import com.cydalia.datacenter.RemoteServer;
import com.cydalia.util.HardWare;

/**
 * Where a goods' detail leads: its brand's home (the brand screen) or its detail page in the app's
 * web view.
 */
public class ShoppingWebView {

	public static Intent newIntentBrandHome(String title, String pearlId, int brandType, String brandId, Context context) {
		Intent intent = new Intent(context, BrandDetailActivity.class);
		intent.putExtra("goods_brandid", brandId);
		intent.putExtra("pearlId", pearlId);
		return intent;
	}

	public static Intent newIntentGoodsDetail(String title, String pearlId, int brandType, String brandId, Context context) {
		return HardWare.webIntent(RemoteServer.getPearlIntroducionUrl(context, brandType, pearlId, brandId), title, context);
	}
}
