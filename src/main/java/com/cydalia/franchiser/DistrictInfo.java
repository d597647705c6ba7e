/*
 * A named district holding its stores, shown as one group of an expandable list: the name is the
 * group title, there is no subtitle, and the stores are the group's children.
 */
package com.cydalia.franchiser;

import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.StoreInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DistrictInfo implements ExpandableInfo, Iterable<StoreInfo> {
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	List<StoreInfo> ListStore;

	public List<StoreInfo> getListStore() {
		return ListStore;
	}

	public void setListStore(List<StoreInfo> listStore) {
		ListStore = listStore;
	}

	public void Release() {
		if (ListStore != null) {
			for (StoreInfo info : ListStore)
				info.Release();

			ListStore.clear();
			ListStore = null;
		}
	}

	@Override
	public List<Object> getChildInfos() {
		List<Object> objs = new ArrayList<Object>();
		for (Object obj : ListStore)
			objs.add(obj);
		return objs;
	}

	@Override
	public int getSize() {
		// A released or never-filled district reports zero children, and iterator returns null
		// rather than an empty iterator in that state.
		return ListStore != null ? ListStore.size() : 0;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public Iterator<StoreInfo> iterator() {
		return ListStore == null ? null : ListStore.iterator();
	}
}
