/*
 * Keeps a user's linked Weibo accounts plus an error type string. Size, lookup and removal all
 * tolerate a null list.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class UserWeiboInfo {

	List<WeiboAccountInfo> Weibos;
	String ErrorType;

	public UserWeiboInfo() {}

	public void Release() {
		if (Weibos != null) {
			Weibos.clear();
		}
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errType) {
		ErrorType = errType;
	}

	public List<WeiboAccountInfo> getWeibos() {
		return Weibos;
	}

	public void setWeibos(List<WeiboAccountInfo> weibos) {
		Weibos = weibos;
	}

	public int getSizeOfWeibos() {
		return Weibos == null ? 0 : Weibos.size();
	}

	public WeiboAccountInfo getItem(int pos) {
		return (Weibos == null || pos < 0 || pos >= Weibos.size()) ? null : Weibos.get(pos);
	}
	
	/**
	 * Removals with an out-of-range index or a null list are ignored.
	 */
	public void RemoveItem(int pos) {
		if (Weibos != null && pos >= 0 && pos < Weibos.size()) {
			Weibos.remove(pos);
		}
	}
	
	public void addItem(WeiboAccountInfo info) {
		// The list is created on first add, and each new account goes to index 0, so the most
		// recently added account comes first.
		if (Weibos == null) {
			Weibos = new ArrayList<WeiboAccountInfo>();
		}
		Weibos.add(0, info);
	}

	public void Print(String tag) {
		for (int i = 0, size = getSizeOfWeibos(); i < size; ++i) {
			WeiboAccountInfo temp = Weibos.get(i);
			temp.Print(tag);
		}
	}

}
