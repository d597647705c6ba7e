package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;

import com.cydalia.brand.PearlBaseInfo;

/**
 * The intent that opens a goods' detail in the mall: the goods (PearlId1), its product (PearlId2)
 * and its name, as MallDetailActivity reads them.
 */
public final class GoodsDetailIntent {
	private GoodsDetailIntent() {
	}

	public static Intent of(Context context, String goodsId, String productId, String name) {
		PearlBaseInfo pearl = new PearlBaseInfo();
		pearl.setPearlId1(goodsId);
		pearl.setPearlId2(productId);
		pearl.setPearlName(name);
		return new Intent(context, MallDetailActivity.class).putExtra("pearlbase_info", pearl);
	}
}
