/*
 * Groups bills under a name and month and totals their amounts; BillPager sums these totals in
 * turn. The list is created lazily by the put methods and dropped by Release, after which getDatas
 * returns null.
 */
package com.cydalia.mart;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class BillGroup extends ImageAble {
	String Name;	
	int month;
	List<BillInfo> Datas;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Parses each bill's AmountPrice text, adds them and formats the sum with GetDouble2, e.g.
	 * "12.50" and "3.25" give 15.75; a null or empty list returns "0.00".
	 */
	public String getAmount() {
		double amount = 0;
		if (Datas == null || Datas.size()==0) {
			return "0.00";
		}
		for (BillInfo info : Datas) {
			amount += DataConverter.parseDouble(info.getAmountPrice());
		}
		return DataConverter.GetDouble2(amount);
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public List<BillInfo> getDatas() {
		return Datas;
	}
	public void setDatas(List<BillInfo> datas) {
		Datas = datas;
	}
	public void putData(BillInfo data) {
		if (data == null) return;
		if (Datas == null) {

			Datas = new ArrayList<BillInfo>();
		}
		Datas.add(data);
	}
		
	public void putDataAtHead(BillInfo data) {
		if (data == null) return;
		if (Datas == null) {

			Datas = new ArrayList<BillInfo>();
		}
		Datas.add(0, data);
	}
	
	/**
	 * Throws if nothing was ever added, since the list is still null.
	 */
	public BillInfo getItem(int position) {
		return Datas.get(position);
	}
	
	public void removeData(ArticleInfo data) {
		if (data == null) return;
		Datas.remove(data);
		
	}
	

	@Override
	public void Release() {
		super.Release();
		if (Datas!=null) {
			for (BillInfo info : Datas) {
				info.Release();
			}
			Datas.clear();
			Datas = null;
		}
	}
}
