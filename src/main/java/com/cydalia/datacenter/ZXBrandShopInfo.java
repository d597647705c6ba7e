/*
 * Holds a brand shop's id and name, both null until set; every instance also starts with shopType
 * "254", which no method here changes.
 */
package com.cydalia.datacenter;

public class ZXBrandShopInfo extends ImageAble {

	private String shopId;
	private String shopName;
	private String shopType;
	
	{
		shopType = "254";
	}
	
	public final String getShopId() {
		return shopId;
	}
	
	public final void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public final String getShopName() {
		return shopName;
	}
	
	public final void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
}
