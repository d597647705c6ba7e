package com.cydalia.brand;

import android.app.Activity;
import android.os.Bundle;

import com.cydalia.datacenter.RemoteServer;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.HardWare;

/**
 * The detail page of a goods ("purchase"), shown in the app's web view.
 */
public class PromotionDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PurchasAble purchase = getIntent().getParcelableExtra("purchase");
		if (purchase != null)
			HardWare.startWccWebView(RemoteServer.getPearlIntroducionUrl(this, purchase.getBrandType(), purchase.getPearlId3(),
					purchase.getBrandId()), "商品详情", this);
		finish();
	}
}
