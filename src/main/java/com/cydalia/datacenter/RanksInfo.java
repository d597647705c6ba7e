/*
 * Pageable list of ranked commodities, with an error flag that starts true until a caller clears
 * it.
 */
package com.cydalia.datacenter;

import java.util.List;

public class RanksInfo extends ListPageAble<CommodityInfo> {

	private boolean     hasError =true;
	
	public RanksInfo()
	{}

	public boolean hasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	
	/**
	 * Releases every held item before emptying the list, and does nothing while the list is null.
	 */
	public void Release() {
		if(getDatas()!=null)
		{
			int size = getSize();
			for(int i=0;i<size;i++)
			{
				getItem(i).Release();
			}
			clear();
		}
	}

	public void setRanks(List<CommodityInfo> newRanks) {
		super.setObjects(newRanks);
	}
	
	
	public void Print() {
		int size = getSize();
		for(int i=0;i<size;i++)
		{
			getItem(i).Print("RanksInfo");
		}
	}


}
