/*
 * Pageable list of TrendItemInfo series; Release only empties the list, without releasing the
 * items.
 */
package com.cydalia.datacenter;

import java.util.List;

public class TrendsInfo extends ListPageAble<TrendItemInfo>
{

	public TrendsInfo()
	{
		
	}
	public void setTrends(List<TrendItemInfo> newTrends)
	{
		super.setObjects(newTrends);
	}

	public void Release() 
	{
		clear();
	}
	
	public void Print() 
	{
		int size = getSize();
		for(int i=0;i<size;i++)
		{
			getItem(i).Print("TrendsInfo");
		}
	}		
}
