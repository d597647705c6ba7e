/*
 * Groups StoreInfo objects by store id and keeps the ids in first-seen order, so each store can be
 * read by position. Reading uses only the first object stored under each id.
 */
package com.cydalia.map;

import com.cydalia.WccApplication;
import com.cydalia.datacenter.StoreInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class WccStoreMap 
{
	public class WccStoreInfo
	{
		public String price;
		public String title;
		public String htmlDetails;
	}

	private HashMap<String, ArrayList<StoreInfo>> storeInfos = new HashMap<String, ArrayList<StoreInfo>>();
	private ArrayList<String> storeIds = new ArrayList<String>();

	public WccStoreMap(WccApplication wccApp)
	{
		
	}

	/**
	 * Returns true when a new id is added, and also when wm is null, which stores nothing. A
	 * StoreInfo with a null id is ignored and returns false. Repeats of an id are appended to that
	 * id's list.
	 */
	public boolean addStore(StoreInfo wm)
	{
		boolean bNewStore = false;
		if (wm == null)
		{
			bNewStore = true;
		}
		else
		{
			String id = wm.getId();
			if (id != null) 
			{
				ArrayList<StoreInfo> wcc = storeInfos.get(id);
				if (wcc == null)
				{
					bNewStore = true;
					wcc = new ArrayList<StoreInfo>();
					storeIds.add(id);
					storeInfos.put(id, wcc);
				}
				wcc.add(wm);
			}
		}

		return bNewStore;
	}

	/**
	 * Returns brand-name, the brand alone, the name alone, or an empty string. Only null counts as
	 * missing, so empty strings still join.
	 */
	private String getStoreName(String name,String brand)
	{
		String ret = "";
		if(name != null && brand != null)
		{
			ret = brand+"-"+name;
		}
		else if (brand != null)
		{
			ret = brand;
		}
		else if(name != null)
		{
			ret = name;
		}
		return ret;
			
	}
	
	public int getSize()
	{
		return storeIds.size();
	}

	public StoreInfo getStore(int i)
	{
		String id = storeIds.get(i);
		ArrayList<StoreInfo> wcc = storeInfos.get(id);
		return wcc.get(0);
	}
	
	
	public WccStoreInfo getWccStoreInfo(int i)
	{
		WccStoreInfo wcStInfo = new WccStoreInfo();
		String id = storeIds.get(i);
		StoreInfo wcc = storeInfos.get(id).get(0);
		wcStInfo.price = wcc.getDecimalPrice();
		wcStInfo.htmlDetails = wcc.getHtmlDetails();
		wcStInfo.title = getStoreName(wcc.getName(), wcc.getBrandName());
		return wcStInfo;
	}
}
