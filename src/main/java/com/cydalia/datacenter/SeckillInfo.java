/*
 * Holds one flash-sale item: note, name, two prices, three times, stock, id, link, jump type and
 * two participation flags, with image handling inherited from ImageAble. The static parser fills
 * an instance that the caller supplies from a JSON object. Most fields are set only when their key
 * is present, so absent keys leave earlier values in place; the current time is always written.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.Validator;

public class SeckillInfo extends ImageAble {

	private String seckillTip;
	private String name;
	private String dPrice;
	private String oPrice;
	private String curTime;
	private String sartTime;
	private String endTime;
	private String stock;
	private String factoryId;
	private String webUrl;
	private int jumpType;
	private boolean isPartIn;
	private boolean isSeckilled;
	
	public String getSeckillTip() {
		return seckillTip;
	}

	public void setSeckillTip(String seckillTip) {
		this.seckillTip = seckillTip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getdPrice() {
		return dPrice;
	}

	public void setdPrice(String dPrice) {
		this.dPrice = dPrice;
	}

	public String getoPrice() {
		return oPrice;
	}

	public void setoPrice(String oPrice) {
		this.oPrice = oPrice;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public String getSartTime() {
		return sartTime;
	}

	public void setSartTime(String sartTime) {
		this.sartTime = sartTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public int getJumpType() {
		return jumpType;
	}

	public void setJumpType(int jumpType) {
		this.jumpType = jumpType;
	}

	public boolean isPartIn() {
		return isPartIn;
	}

	public void setPartIn(boolean isPartIn) {
		this.isPartIn = isPartIn;
	}

	public boolean isSeckilled() {
		return isSeckilled;
	}

	public void setSeckilled(boolean isSeckilled) {
		this.isSeckilled = isSeckilled;
	}

	/**
	 * Returns false when either argument is null or when any read throws. Fields set before the
	 * exception stay set.
	 */
	public static boolean parser(JSONObject item,SeckillInfo info,String time){
		if (item == null || info == null)
			return false;
		try {
			if (item.has("note"))
				info.setSeckillTip(item.optString("note"));
			if (item.has("img"))
				info.setImageUrl(item.optString("img"), 0, true);
			if (item.has("name"))
				info.setName(item.optString("name"));
			if (item.has("stock"))
				info.setStock(item.optString("stock"));
			if (item.has("dprice"))
				info.setdPrice(item.optString("dprice"));
			if (item.has("oprice"))
				info.setoPrice(item.optString("oprice"));
			if (item.has("starttime"))
				info.setSartTime(item.optString("starttime"));
			if (item.has("endtime"))
				info.setEndTime(item.optString("endtime"));
			// The time argument, when Validator accepts it, takes precedence over the item's own
			// "time". Otherwise "time" is read even when that key is absent.
			if (Validator.isEffective(time))
				info.setCurTime(time);
			else
				info.setCurTime(item.optString("time"));
			if (item.has("id"))
				info.setFactoryId(item.optString("id"));
			if (item.has("url"))
				info.setWebUrl(item.optString("url"));
			// The jump type stays 0 on a fresh instance when "type" is missing.
			if (item.has("type"))
				info.setJumpType(item.optInt("type"));
			// Each flag is true only for the exact text "1"; "0", "true" or any other value gives
			// false.
			if (item.has("partin"))
				info.setPartIn("1".equals(item.optString("partin")));
			if (item.has("isseckilled"))
				info.setSeckilled("1".equals(item.optString("isseckilled")));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
