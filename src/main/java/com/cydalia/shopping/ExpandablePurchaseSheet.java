/*
 * Describes an expandable group of PurchasAble items: the full list, the selected subset, how many
 * can be bought, and amount strings for display.
 */
package com.cydalia.shopping;

import com.cydalia.datacenter.ExpandableInfo;

import java.util.List;

public interface ExpandablePurchaseSheet extends ExpandableInfo
{	
	public boolean isSelectedAll();		// 当前组是否处于全选状态
	public List<PurchasAble> getPurchasAbles(); 
	
	public List<PurchasAble> getSelectedList();
	
	public int getCanBuyCount();
	
	@Override
	public String getTitle();
	public String getAmount();
	public String getOriginAmount();
	public String getSpareAmount();
	
	public int getCount();
}
