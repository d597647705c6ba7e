/*
 * Holds one category's purchasable items and title, and derives counts and money totals from that
 * list. An item counts as selected when isBuyable() is true, and only selected items with an
 * inventory whose reserve is positive add to the totals. Amounts are parsed with DataConverter and
 * returned as the string form of a double. setPurchasAbles must be called before the getters that
 * walk the list.
 */
package com.cydalia.shopping;

import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPurchasAbleSheet implements ExpandablePurchaseSheet
{
	List<PurchasAble> PurchasAbles;
	String Cate;
	public void setPurchasAbles(List<PurchasAble> purchasAbles) {
		PurchasAbles = purchasAbles;
	}
	public void setCate(String cate) {
		Cate = cate;
	}
	@Override
	public List<PurchasAble> getPurchasAbles() {
		return PurchasAbles;
	}
	
	@Override
	public List<PurchasAble> getSelectedList() {
		
		List<PurchasAble> BuylableSelected;
		
		// With no list the result is null rather than an empty list, which the amount getters
		// check for.
		if (PurchasAbles == null)
		{
			BuylableSelected = null;
		}
		else
		{			
			BuylableSelected = new ArrayList<PurchasAble>();
			
			for (PurchasAble info : PurchasAbles) 
			{
				if (info.isBuyable())
				{
					BuylableSelected.add(info);
				}
			}
			
		}
		
		
		return BuylableSelected;
	}
	@Override
	public int getCount() {
		int count;
		if (PurchasAbles == null)
		{
			count = 0;
		}
		else
		{
			count = 0;
			for (PurchasAble info : PurchasAbles) 
			{
				if (info.isBuyable())
				{
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Sums each buyable, in-stock item's purchase count parsed as an int, where getCount counts
	 * the items themselves.
	 */
	public int getPearlsCount()
	{
		int count;
		if (PurchasAbles == null)
		{
			count = 0;
		}
		else
		{
			count = 0;
			for (PurchasAble info : PurchasAbles) 
			{
				Inventory inventory = info.getCurInventory();
				if (inventory != null) 
				{
					if (inventory.getReserve() > 0 && info.isBuyable()) 
					{
						count += DataConverter.parseInt(info.getPurchaseCount());
					}
				}
			}
		}
		return count;		
	}
	
	@Override
	public String getAmount() 
	{
		double amount = 0;
		List<PurchasAble> selected = getSelectedList();
		// For example, selected in-stock items with amounts "10.5" and "4" give "14.5"; with none
		// the result is "0.0", and an item with reserve 0 adds nothing.
		if (selected != null)
		{
			for (PurchasAble info : selected) 
			{
				Inventory inventory = info.getCurInventory();
				if(inventory != null)
				{
					if (inventory.getReserve() > 0)
					{
						amount += DataConverter.parseDouble(info.getPurchaseAmount());
					}
				}
			}
		}
		return ""+amount;
	}
	
	@Override
	public String getOriginAmount()
	{
		double originamount = 0;
		List<PurchasAble> selected = getSelectedList();
		if (selected != null)
		{
			for (PurchasAble info : selected) 
			{
				Inventory inventory = info.getCurInventory();
				if(inventory != null)
				{
					if (inventory.getReserve() > 0)
					{
						originamount += DataConverter.parseDouble(info.getPurchaseOriginAmount());
					}
				}
			}
		}
		return ""+originamount;
	}
	
	@Override
	public String getSpareAmount()
	{
		double spareamount = 0;
		List<PurchasAble> selected = getSelectedList();
		if (selected != null)
		{
			for (PurchasAble info : selected) 
			{
				Inventory inventory = info.getCurInventory();
				if(inventory != null)
				{
					if (inventory.getReserve() > 0)
					{
						spareamount += DataConverter.parseDouble(info.getPurchaseSpareAmount());
					}
				}
			}
		}
		return ""+spareamount;
	}
	
	@Override
	public String getTitle() 
	{
		return Cate;
	}

	@Override
	public boolean isSelectedAll() 
	{
		// True only when at least one in-stock item exists and every in-stock item is buyable;
		// items with no inventory or no reserve are ignored.
		boolean result = false;
		for (PurchasAble info : PurchasAbles) 
		{
			Inventory inventory = info.getCurInventory();
			if(inventory != null)
			{
				if (inventory.getReserve() > 0)
				{
					if (!info.isBuyable()) 
					{
						result = false;
						break;
					}
					else
					{
						result = true;
					}

				}
			}
		}
		return result;
	}

	@Override
	public int getCanBuyCount() 
	{
		// Same as getCount: the number of buyable items.
		return getCount();
	}

	@Override
	public List<Object> getChildInfos() 
	{
		List<Object> objs = new ArrayList<Object>();
		// Copies the items into a new list of Object.
		for (Object obj : PurchasAbles) 
		{
			objs.add(obj);
		}
		return objs ;
	}
	
	@Override
	public int getSize() 
	{
		if (PurchasAbles != null) 
		{
			return PurchasAbles.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public String getSubTitle() {
		return null;
	}
}
