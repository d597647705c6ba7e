/*
 * Builds a data request of type 29 for the commodity's pkid and sends it through the application;
 * the screen's handler receives the answer code.
 */
package com.cydalia.compare;

import android.view.View;

import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;

/** "收藏": follows the commodity (data type 29); the result comes to the screen's handler. */
class FavoriteClickListener implements View.OnClickListener {

	private final CommodityCompareResultLifestyleActivity activity;

	FavoriteClickListener(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RequestParams para = new RequestParams();
		// The key is the screen's prefix followed by @29; for example, prefix abc gives abc@29.
		para.put("MapKey", activity.mapKeyPrefix + "@29");
		para.put("Callback", activity.resultHandler);
		para.put("DataType", Integer.valueOf(29));
		para.put("Pkid", activity.pkid);
		para.put("Kept", Boolean.TRUE);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, para);
	}
}
