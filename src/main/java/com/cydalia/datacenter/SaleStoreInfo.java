/*
 * Extends StoreInfo with a list of the goods the store sells, which can only be set.
 */
package com.cydalia.datacenter;

import java.util.List;

public class SaleStoreInfo extends StoreInfo {

	private List<SaleGoodsInfo> goods;
	
	public final void setGoods(List<SaleGoodsInfo> goods) {
		this.goods = goods;
	}

}
