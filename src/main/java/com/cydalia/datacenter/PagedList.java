package com.cydalia.datacenter;

/** A list paged by the server: the pages loaded so far, with the number of the last one. */
public class PagedList<T> extends ListPageAble<T> {

	public int getCount() {
		return size();
	}

	public int getPageNum() {
		return getCurRemotePage();
	}

	public void setPageNum(int page) {
		setCurRemotePage(page);
	}
}
