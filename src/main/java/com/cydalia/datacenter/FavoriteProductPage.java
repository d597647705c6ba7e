package com.cydalia.datacenter;

/** A page of the promotion products the user keeps (request 503). */
public class FavoriteProductPage extends PageData<SaleGoodsInfo> {

	public static FavoriteProductPage parse(String json) {
		return parse(json, new FavoriteProductPage());
	}
}
