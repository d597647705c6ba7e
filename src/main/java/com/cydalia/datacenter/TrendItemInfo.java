/*
 * Holds one named trend series with a barcode, month labels and monthly integer values.
 */
package com.cydalia.datacenter;

public class TrendItemInfo 
{
	String                         Name ;                  //指数名，可选
	String                         barcode;
	String []                    Months ;
	/**
	 * Defaults to twelve zeros.
	 */
	int[]                              IntDatas = new int[12];        //可选 十二个月的
	
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int[] getIntPrices() {
		return IntDatas;
	}
	public void setIntDatas(int[] intDatas) {
		// Stores a copy, so later changes to the caller's array do not reach this item;
		// getIntPrices, by contrast, hands out the stored array itself.
		IntDatas = intDatas.clone();
	}
	public String[] getMonths() {
		return Months;
	}
	public void setMonths(String[] months) {
		Months = months;
	}
	public String[] getDecimalPrices()
	{
		return null;
	}
	
	public void Print(String TAG)
	{
		for(int i=0;i<12;i++)
		{
		}
	}
}
