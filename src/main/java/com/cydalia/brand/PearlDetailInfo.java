/*
 * Extends the base pearl record with detail-page data: two titles, a store list and a note item.
 * All are held as plain fields behind getters and setters, and Release tears down the children the
 * record owns.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.BaseItemInfo;
import com.cydalia.datacenter.StoreInfo;

import java.util.List;

public class PearlDetailInfo  extends PearlBaseInfo {
	String StoreInfoTitle;
	String CouponTitle;
	List<StoreInfo> Stores;
	BaseItemInfo NoteItem;
	public String getStoreInfoTitle() {
		return StoreInfoTitle;
	}
	public void setStoreInfoTitle(String storeInfoTitle) {
		StoreInfoTitle = storeInfoTitle;
	}
	public List<StoreInfo> getStores() {
		return Stores;
	}
	public void setStores(List<StoreInfo> stores) {
		Stores = stores;
	}
	public String getCouponTitle() {
		return CouponTitle;
	}
	public void setCouponTitle(String couponTitle) {
		CouponTitle = couponTitle;
	}
	public BaseItemInfo getNoteItem() {
		return NoteItem;
	}
	public void setNoteItem(BaseItemInfo noteItem) {
		NoteItem = noteItem;
	}
	/**
	 * Releases the parent part first, then each store and the note item. The fields are nulled
	 * afterward, so a second call finds nothing and does no work.
	 */
	@Override
	public void Release() {
		super.Release();
		if (this.Stores != null) {
			for (StoreInfo store : Stores) {
				store.Release();
			}
			this.Stores.clear();
			this.Stores = null;
		}
		if (this.NoteItem != null) {
			this.NoteItem.Release();
			this.NoteItem = null;
		}
	}
}
