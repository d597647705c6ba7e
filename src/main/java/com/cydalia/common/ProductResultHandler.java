/*
 * Handles scanned product codes, adding to ResultHandler only the product title shown for the
 * result.
 */
package com.cydalia.common;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.cydalia.R;

public final class ProductResultHandler extends ResultHandler {
	
	public ProductResultHandler(Activity activity, ParsedResult result) {
	    super(activity, result);
	}
	
	@Override
	public int getDisplayTitle() {
	    return R.string.result_product;
	}
}
