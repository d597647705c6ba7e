/*
 * Wraps a list of PolicyItemInfo with size and index access that tolerate a null list.
 */
package com.cydalia.datacenter;

import java.util.List;

public class PolicysInfo {
	
	List<PolicyItemInfo> Policys;

	/**
	 * Releases each item and then empties the list, while the list object itself stays attached.
	 */
	public void Release()
	{
		if(Policys != null){
			int n = getSizeOfPolicys();
			for(int i = 0; i < n; i++)
				Policys.get(i).Release();
			Policys.clear();
		}
	}
	
	public List<PolicyItemInfo> getPolicys() {
		return Policys;
	}

	public void setPolicys(List<PolicyItemInfo> policys) {
		Policys = policys;
	}

	public int getSizeOfPolicys() {
		return (Policys == null) ? 0 : Policys.size();
	}
	
	public PolicyItemInfo getItem(int index)
	{
		// A null list, or an index outside 0 to size-1, yields null instead of throwing.
		if((null == Policys) || index < 0 || index >= Policys.size())
			return null;
		return Policys.get(index);
	}
	
	public void Print()
	{
		int n = getSizeOfPolicys();
		for(int i = 0; i < n; i++)
			Policys.get(i).Print("PolicysInfo");
	}
}
