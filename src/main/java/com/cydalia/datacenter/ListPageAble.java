package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page of a server list: its items, the page it is and how many pages there are, whether more
 * can be asked for, the server's error code and the time it was read.
 */
public class ListPageAble<T> implements Iterable<T> {

	/** The items, in the order they were read. */
	protected List<T> Objects = new ArrayList<T>();
	private int curRemotePage = 1;
	private int remoteTotalPageNum = 1;
	private int pageSize = 20;
	private int limit = -1;
	private int lastVisiblePos;
	private boolean noMoreDatas;
	private String errorType = "";
	private String message;
	private String timeStamp = "";

	/** The list is kept, not copied: a parser may fill it after handing it over. */
	public void setObjects(List<T> list) {
		Objects = list != null ? list : new ArrayList<T>();
	}

	public List<T> getDatas() {
		return Objects;
	}

	public void addTail(T item) {
		if (limit < 0 || Objects.size() < limit) Objects.add(item);
	}

	/** Appends list; with maxsize above 0 the page keeps at most maxsize items, the first ones. */
	public void addTail(List<T> list, int maxsize) {
		if (list != null) Objects.addAll(list);
		while (maxsize > 0 && Objects.size() > maxsize) Objects.remove(Objects.size() - 1);
	}

	public void addHead(List<T> list) {
		addHead(list, 0);
	}

	/** Puts list before the items; with maxsize above 0 the last ones beyond it are dropped. */
	public void addHead(List<T> list, int maxsize) {
		if (list != null) Objects.addAll(0, list);
		while (maxsize > 0 && Objects.size() > maxsize) Objects.remove(Objects.size() - 1);
	}

	/** The items of page pageIndex (from 0) when pages hold pageSize items; empty past the end. */
	public List<T> getPagesOfDatas(int pageIndex, int pageSize) {
		int from = Math.min(Objects.size(), Math.max(0, pageIndex * pageSize));
		return new ArrayList<T>(Objects.subList(from, Math.min(Objects.size(), from + pageSize)));
	}

	public Object[] toArray() {
		return Objects.toArray();
	}

	public Iterator<T> iterator() {
		return Objects.iterator();
	}

	public T getItem(int index) {
		return index >= 0 && index < Objects.size() ? Objects.get(index) : null;
	}

	public T remove(int index) {
		return index >= 0 && index < Objects.size() ? Objects.remove(index) : null;
	}

	public int getSize() {
		return Objects.size();
	}

	public int size() {
		return Objects.size();
	}

	public void clear() {
		Objects.clear();
	}

	/** Empties the page; the items themselves stay as they are. */
	public void release() {
		Objects.clear();
	}

	/** Lets the items' images go and empties the page. */
	public void Release() {
		for (T item : Objects) {
			if (item instanceof ImageAble) ((ImageAble) item).Release();
		}
		Objects.clear();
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

	/** The server's message with the page, e.g. why it is empty. */
	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String time) {
		timeStamp = time;
	}

	/** The categories a list may be narrowed to (the server's "range"), as the sift dialogs offer them. */
	private List<BaseItemInfo> Categorys;

	void setCategorys(List<BaseItemInfo> cates)
	{
		Categorys = cates;
	}

	public boolean isCategorysEmpty()
	{
		return (null == Categorys || 0 >= Categorys.size());
	}

	/**
	 * Returns a label only for categories whose description parses to a positive integer. Example:
	 * name "Food" with description "12" gives "Food (12)". Returns null when there are no
	 * categories, and an empty array when none qualify.
	 */
	public String[] getCategorysName()
	{
		if (null != Categorys)
		{
			String[] ret = null;
			int size = Categorys.size();
			if (0 != size)
			{
				ArrayList<String> result = new ArrayList<String>();
				BaseItemInfo info;
				int num;
				for(int i = 0; i < size; i++)
				{
					info = Categorys.get(i);
					num = 0;
					// A non-numeric description leaves num at 0, so that category is dropped.
					try
					{
						num = Integer.parseInt(info.getDescription());
					}
					catch(Exception e){}
					if (0 < num)
					{
						result.add(info.getName() + " (" + num + ")");
					}
				}
				size = result.size();
				ret = new String[size];
				for (int i = 0; i < size; i++)
				{
					ret[i] = result.get(i);
				}
				result.clear();
			}
			return ret;
		}
		return null;
	}

	/**
	 * Uses the same filter as getCategorysName, so index i of both arrays refers to the same
	 * category.
	 */
	public String[] getCategorysId()
	{
		if (null != Categorys)
		{
			String[] ret = null;
			int size = Categorys.size();
			if (0 != size)
			{
				ArrayList<String> result = new ArrayList<String>();
				BaseItemInfo info;
				int num;
				for(int i = 0; i < size; i++)
				{
					info = Categorys.get(i);
					num = 0;
					try
					{
						num = Integer.parseInt(info.getDescription());
					}
					catch(Exception e){}
					if (0 < num)
					{
						result.add(info.getId());
					}
				}
				size = result.size();
				ret = new String[size];
				for (int i = 0; i < size; i++)
				{
					ret[i] = result.get(i);
				}
				result.clear();
			}
			return ret;
		}
		return null;
	}
}
