/*
 * Holds BillGroup entries under a name and year and sums their totals; the list is created lazily
 * by the put methods and cleared and nulled by Release.
 */
package com.cydalia.mart;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class BillPager extends ImageAble {
	String Name;
	int year;
	List<BillGroup> Datas;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Parses each group's formatted total and reformats the sum, e.g. group totals "15.75" and
	 * "4.25" give 20.0 formatted by GetDouble2; a null or empty list returns "0.00".
	 */
	public String getAmount() {
		if (Datas == null || Datas.size() == 0)
			return "0.00";
		double amount = 0;
		for (BillGroup info : Datas) {
			amount += DataConverter.parseDouble(info.getAmount());
		}
		return DataConverter.GetDouble2(amount);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<BillGroup> getDatas() {
		return Datas;
	}

	public void setDatas(List<BillGroup> datas) {
		Datas = datas;
	}

	public void putData(BillGroup data) {
		if (data == null)
			return;
		if (Datas == null) {
			Datas = new ArrayList<BillGroup>();
		}
		Datas.add(data);
	}

	public void putDataAtHead(BillGroup data) {
		if (data == null)
			return;
		if (Datas == null) {
			Datas = new ArrayList<BillGroup>();
		}
		Datas.add(0, data);
	}

	/**
	 * Throws if no group was ever added, since the list is still null.
	 */
	public BillGroup getItem(int position) {
		return Datas.get(position);
	}

	public void removeData(ArticleInfo data) {
		if (data == null)
			return;
		Datas.remove(data);
	}

	@Override
	public void Release() {
		super.Release();
		if (Datas != null) {
			for (BillGroup info : Datas) {
				info.Release();
			}
			Datas.clear();
			Datas = null;
		}
	}
}
