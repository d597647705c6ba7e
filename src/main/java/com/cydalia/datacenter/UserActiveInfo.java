/*
 * Pages a list of BehaviorInfo records using two cursors. The newest timestamp advances when newer
 * records arrive at the head, and the oldest advances when older records arrive at the tail. Both
 * getters map null to "", so the comparisons in addHead and addTail never see null.
 */
package com.cydalia.datacenter;

import java.util.List;

public class UserActiveInfo extends ListPageAble<BehaviorInfo> {

	String	NewestTimeStamp;
	String	OldestTimeStamp;
	String	ErrorType;

	public UserActiveInfo() {
	}

	public void Release() {
		if (getDatas() != null) {
			for (int i = 0, size = getSize(); i < size; i++) {
				BehaviorInfo item = getItem(i);
				item.Release();
			}
			clear();
		}
	}

	@Override
	public String getTimeStamp() {
		return OldestTimeStamp;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errortype) {
		ErrorType = errortype;
	}

	public String getNewestTimeStamp() {
		return null == NewestTimeStamp ? "" : NewestTimeStamp;
	}

	public void setNewestTimeStamp(String timeStamp) {
		NewestTimeStamp = timeStamp;
	}

	public String getOldestTimeStamp() {
		return null == OldestTimeStamp ? "" : OldestTimeStamp;
	}

	public void setOldestTimeStamp(String timeStamp) {
		OldestTimeStamp = timeStamp;
	}

	public void setActives(List<BehaviorInfo> actives) {
		setObjects(actives);
	}

	/**
	 * Merges only when the incoming newest stamp is non-empty and differs from ours, so a repeated
	 * page with the same stamp adds nothing.
	 */
	public void addHead(UserActiveInfo userActive, int maxsize) {
		if (userActive != null
				&& !"".equals(userActive.getNewestTimeStamp())
				&& !getNewestTimeStamp().equals(userActive.getNewestTimeStamp())) {
			setNewestTimeStamp(userActive.getNewestTimeStamp());
			addHead(userActive.getDatas(), maxsize);
		}
	}

	/**
	 * 补充老数据
	 */
	public void addTail(UserActiveInfo userActive, int maxsize) {
		// An empty or unchanged oldest stamp is taken to mean there are no older records, so the
		// list is marked finished instead of appended.
		if (userActive != null) {
			if ("".equals(userActive.getOldestTimeStamp())
					|| getOldestTimeStamp().equals(userActive.getOldestTimeStamp())) {
				setNoMoreDatas(true);
			} else {
				setOldestTimeStamp(userActive.getOldestTimeStamp());
				addTail(userActive.getDatas(), maxsize);
			}
		}
	}

	@Override
	public String toString() {
		return new StringBuilder("active info, newestTimestamp=").append(NewestTimeStamp)
				.append(", oldestTimestamp=").append(OldestTimeStamp).append(getDatas()).toString();
	}
}
