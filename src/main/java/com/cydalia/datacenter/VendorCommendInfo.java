/*
 * Holds a vendor's list of recommended coupon items. Size and index lookups allow for a null list,
 * and Release releases each item and then empties the list.
 */
package com.cydalia.datacenter;

import java.util.List;

public class VendorCommendInfo {

	List<CouponItemInfo> Commends;
	public void Release() {
		if(Commends != null){
			int size = getSizeOfCommends();
			for(int i = 0; i < size; i++)
				Commends.get(i).Release();
			// The list is emptied but kept, so afterwards the size is 0, not null.
			Commends.clear();
		}
	}
	
	public List<CouponItemInfo> getCommends() {
		return Commends;
	}

	public void setCommends(List<CouponItemInfo> commends) {
		Commends = commends;
	}

	public int getSizeOfCommends() {
		return Commends == null ? 0 : Commends.size();
	}
	
	/**
	 * With three items, an index of 3 or -1 returns null instead of throwing.
	 */
	public CouponItemInfo getItem(int index) {
		return 
			(Commends == null 
			|| index < 0 
			|| index >= Commends.size() )
			? null : Commends.get(index);
	}
	
	public void Print(String tag) {
		int size = getSizeOfCommends();
		for(int i = 0; i < size; i++) {
			Commends.get(i).Print(tag);
		}
	}
}
