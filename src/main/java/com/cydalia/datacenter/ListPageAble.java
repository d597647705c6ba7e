package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a server list: its items, the page it is and how many pages there are, whether more
 * can be asked for, the server's error code and the time it was read.
 */
public class ListPageAble<T> {

	private List<T> datas = new ArrayList<T>();
	private int curRemotePage = 1;
	private int remoteTotalPageNum = 1;
	private int pageSize = 20;
	private int limit = -1;
	private int lastVisiblePos;
	private boolean noMoreDatas;
	private String errorType = "";
	private String timeStamp = "";

	/** The list is kept, not copied: a parser may fill it after handing it over. */
	public void setObjects(List<T> list) {
		datas = list != null ? list : new ArrayList<T>();
	}

	public List<T> getDatas() {
		return datas;
	}

	public void addTail(T item) {
		if (limit < 0 || datas.size() < limit) datas.add(item);
	}

	public T getItem(int index) {
		return index >= 0 && index < datas.size() ? datas.get(index) : null;
	}

	public T remove(int index) {
		return index >= 0 && index < datas.size() ? datas.remove(index) : null;
	}

	public int getSize() {
		return datas.size();
	}

	public int size() {
		return datas.size();
	}

	public void clear() {
		datas.clear();
	}

	/** Lets the items' images go and empties the page. */
	public void Release() {
		for (T item : datas) {
			if (item instanceof ImageAble) ((ImageAble) item).Release();
		}
		datas.clear();
	}

	public int getCurRemotePage() {
		return curRemotePage;
	}

	public void setCurRemotePage(int page) {
		curRemotePage = page;
	}

	public int getRemoteTotalPageNum() {
		return remoteTotalPageNum;
	}

	public void setRemoteTotalPageNum(int pages) {
		remoteTotalPageNum = pages;
	}

	public int getNextRemotePageNum() {
		return curRemotePage + 1;
	}

	/** True once the last page is in, or when set so. */
	public boolean isNoMoreDatas() {
		return noMoreDatas || curRemotePage >= remoteTotalPageNum;
	}

	public void setNoMoreDatas(boolean noMore) {
		noMoreDatas = noMore;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setLimit(int max) {
		limit = max;
	}

	public int getLastVisiblePos() {
		return lastVisiblePos;
	}

	public void setLastVisiblePos(int pos) {
		lastVisiblePos = pos;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errno) {
		errorType = errno;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String time) {
		timeStamp = time;
	}
}
