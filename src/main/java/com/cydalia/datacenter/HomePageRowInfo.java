/*
 * Holds the item cards of one home page row. release calls Release on each item, then clears and
 * drops the list; it does nothing if the list is already null.
 */
package com.cydalia.datacenter;

import java.util.List;

public class HomePageRowInfo {
	
	private List<HomePageItemInfo> itemList;

	public List<HomePageItemInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<HomePageItemInfo> itemList) {
		this.itemList = itemList;
	}
	
	public void release() {

		if ( null != this.itemList) {
			for ( HomePageItemInfo item : this.itemList) {
				item.Release();
			}
			this.itemList.clear();
			this.itemList = null;
		}
		
	}

}
