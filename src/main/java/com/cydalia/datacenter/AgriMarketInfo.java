/*
 * Holds one market's name and id with its list of AgriProductInfo products; size, lookup and
 * printing treat a missing list as empty.
 */
package com.cydalia.datacenter;

import java.util.List;

public class AgriMarketInfo{

	String MarketName;
	String MarketId;	
	List<AgriProductInfo> Products;
	
	public String getMarketName() {
		return MarketName;
	}
	public void setMarketName(String marketName) {
		MarketName = marketName;
	}
	public String getMarketId() {
		return MarketId;
	}
	public void setMarketId(String marketId) {
		MarketId = marketId;
	}		
	public List<AgriProductInfo> getProducts() {
		return Products;
	}
	public void setProducts(List<AgriProductInfo> items) {
		Products = items;
	}	
	
	/**
	 * Clears the stored list in place, so the list handed to setProducts is emptied as well.
	 */
	public void Release() {
		if(Products != null)
			Products.clear();
	}
	
	public int getSizeOfProducts(){
		return (Products == null) ? 0 : Products.size();
	}
	
	public AgriProductInfo getItem(int index) {
		// Returns null for a missing list or an index outside it, for example index 3 of a
		// three-item list.
		return (Products != null && index >= 0 && index < Products.size()) ? Products.get(index) : null;
	}
	
	public void Print(String tag) {
		int size = getSizeOfProducts();
		for(int i = 0; i < size; i++){
			Products.get(i).Print(tag);
		}	
	}
}
