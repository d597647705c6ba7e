/*
 * Carries one price point as text: a currency symbol, a prefix, the price and a suffix. The prefix
 * holds a date string for history entries and a mall name for current prices. Entries order by
 * numeric price and travel through Android Parcels as a four-string array.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.Date;

public class PriceInfo implements Parcelable , Comparable<PriceInfo>{

	String CurrencySymbol;
	String Prefix;
	String Price;
	String Suffix;
	
	public String getPrefix() {
		return Prefix;
	}
	public void setPrefix(String prefix) {
		Prefix = prefix;
	}
	public String getPrice() {
		return Price;
	}
	public double getDecimalPrice() {
		return DataConverter.parseDouble(Price);
	}
	
	/**
	 * 获取日期，由Prefix解析得到
	 */
	public Date getDate(){
        // The result is meaningful only when the prefix holds date text, as history entries do.
        return VeDate.strToDate(Prefix);
	}
	
	public void setPrice(String price) {
		// Unlike setDecimalPrice, which stores the text as given, this passes it through
		// DataConverter.RemoveZeroAndDot first.
		this.Price = DataConverter.RemoveZeroAndDot(price);
	}
	public void setDecimalPrice(String price) {
		this.Price = price;
	}
	public String getCurrencySymbol() {
		// An ineffective stored symbol falls back to the symbol DataConverter gives for a null id,
		// so this getter can return something other than what was set.
		return Validator.isEffective(CurrencySymbol) ? CurrencySymbol : DataConverter.getCurrencySymbolById(null);	
	}
	public void setCurrencySymbol(String currencySymbol) {
		this.CurrencySymbol = currencySymbol;
	}
	public void setCurrencySymbolById(String currencySymbol) {
		this.CurrencySymbol = DataConverter.getCurrencySymbolById(currencySymbol);
	}
	
	public String getSuffix() {
		return Suffix;
	}
	public void setSuffix(String suffix) {
		Suffix = suffix;
	}
	
	public static final Parcelable.Creator<PriceInfo> CREATOR = new Parcelable.Creator<PriceInfo>() {  
	    public PriceInfo createFromParcel(Parcel source) {
	        PriceInfo info = new PriceInfo();
	        String[] strs = new String[4];
	        // Slot order must match writeToParcel: prefix, symbol, price, suffix.
	        source.readStringArray(strs);
	        info.setPrefix(strs[0]);
	        info.setCurrencySymbol(strs[1]);
	        info.setPrice(strs[2]);
	        info.setSuffix(strs[3]);
	        return info;  
	    }  
	      
	    public PriceInfo[] newArray(int size) {  
	        return new PriceInfo[size];  
	    }
	};
	
	public int describeContents() {  
        return 0;  
    }

    public void writeToParcel(Parcel dest, int flags) {  
        String[] strs = new String[4];
        strs[0] = getPrefix();
        // Writes the getter's value, so a fallback symbol is stored explicitly and survives the
        // round trip.
        strs[1] = getCurrencySymbol();
        strs[2] = getPrice();
        strs[3] = getSuffix();
        dest.writeStringArray(strs);
    }
    
    
	@Override
	public int compareTo(PriceInfo another) {
		// Compares parsed numbers rather than text, so "9" sorts before "10"; Collections.sort
		// relies on this to put prices in ascending order.
		return Double.compare(getDecimalPrice(), another.getDecimalPrice());
	}    
}
