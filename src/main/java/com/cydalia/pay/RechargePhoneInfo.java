/*
 * Describes the recharge choices for a phone number: carrier, face-value amounts, the matching
 * amounts to pay, and the index of the default choice. parser builds it from JSON with "carrier",
 * "default_amount", "amounts" and "pay_amounts" keys, adding list entries one by one through the
 * add methods.
 */
package com.cydalia.pay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class RechargePhoneInfo{
	
	private String carrier;
	
	private ArrayList<String> standardAmounts;
	
	private ArrayList<String> payAmounts;
	
	private int defaultAmountIndex;
	
	{
		carrier = null;
		standardAmounts = null;
		payAmounts = null;
		defaultAmountIndex = 0;
	}
	
	public void setCarrier(String input){
		// The value is trimmed, so a null argument raises NullPointerException.
		carrier = input.trim();
	}
	
	public String getCarrier(){
		return carrier;
	}
	
	public void addStandardAmount(String input){
		// Lists are created on the first add, so both getters return null, not an empty list,
		// until a value has been added.
		if(standardAmounts == null){
			standardAmounts = new ArrayList<String>();
		}
		standardAmounts.add(input.trim());
	}
	
	public ArrayList<String> getStandardAmounts(){
		return standardAmounts;
	}
	
	public void addPayAmount(String input){
		if(payAmounts == null){
			payAmounts = new ArrayList<String>();
		}
		payAmounts.add(input.trim());
	}
	
	public ArrayList<String> getPayAmounts(){
		return payAmounts;
	}
	
	public void setDefaultAmountIndex(int input){
		defaultAmountIndex = input;
	}
	
	public int getDefaultAmountIndex(){
		return defaultAmountIndex;
	}
	
	public static RechargePhoneInfo parser(String json){
		// Null or empty JSON gives null. A failure during parsing still returns the object with
		// whatever was set before the error, so a non-null result can be partial.
		if(json == null || json.equals("")){
			return null;
		}
		RechargePhoneInfo info = new RechargePhoneInfo();
		try{
			JSONObject jobj = JSONObject.parseObject(json);
			JSONArray jarray1 = jobj.getJSONArray("amounts");
			JSONArray jarray2 = jobj.getJSONArray("pay_amounts");
			info.setCarrier(jobj.getString("carrier"));
			// Carrier and default index are set before the arrays are read, so an exception from
			// these two calls leaves both amount lists null.
			info.setDefaultAmountIndex(jobj.getInt("default_amount"));
			if(jarray1 != null){
				int size = jarray1.length();
				for(int i = 0; i < size; i ++){
					info.addStandardAmount(jarray1.getString(i));
				}
			}
			if(jarray2 != null){
				int size = jarray2.length();
				for(int i = 0; i < size; i ++){
					info.addPayAmount(jarray2.getString(i));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return info;
	}
}
