/*
 * Sale section with a support title, id, URL and type, plus a list of OnSale items. The static
 * parser builds the items from a JSON array and stores them in the given OnSaleInfo; the support
 * fields are set only through setters.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OnSaleInfo {
	private String supportTitle;
	private String supportId;
	private String supportUrl;
	private int supportType;
	private List<OnSale> itemList;
	
	
	
	public List<OnSale> getItemList() {
		return itemList;
	}
	public void setItemList(List<OnSale> itemList) {
		this.itemList = itemList;
	}
	public String getSupportTitle() {
		return supportTitle;
	}
	public void setSupportTitle(String supportTitle) {
		this.supportTitle = supportTitle;
	}
	public String getSupportId() {
		return supportId;
	}
	public void setSupportId(String supportId) {
		this.supportId = supportId;
	}
	public String getSupportUrl() {
		return supportUrl;
	}
	public void setSupportUrl(String supportUrl) {
		this.supportUrl = supportUrl;
	}
	public int getSupportType() {
		return supportType;
	}
	public void setSupportType(int supportType) {
		this.supportType = supportType;
	}
	/**
	 * Inner, non-static class, so each OnSale belongs to an OnSaleInfo instance; that is why the
	 * parser creates it with onSaleInfo.new.
	 */
	public class OnSale extends ImageAble{
		private String name;
		private String price;
		private String id;
		private String webUrl;
		private String type;
		private String oPrice;
		private int actStatus;
		public String getoPrice() {
			return oPrice;
		}
		public void setoPrice(String oPrice) {
			this.oPrice = oPrice;
		}
		public int getActStatus() {
			return actStatus;
		}
		public void setActStatus(int actStatus) {
			this.actStatus = actStatus;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getWebUrl() {
			return webUrl;
		}
		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
	
	/**
	 * Returns false for a null array or target. Entries that are not objects are skipped, each
	 * field is set only when its key is present, and images use scale type 0. For example
	 * [{"name":"Tea","price":"9"}] gives one item with only name and price set.
	 */
	public static boolean parser(JSONArray array,final OnSaleInfo onSaleInfo){
		if(array==null || onSaleInfo == null){return false;}
		try {
			int size = array.size();
			List<OnSale> list = new ArrayList<OnSale>();
			for(int i=0;i<size;i++){
				JSONObject item = array.optJSONObject(i);
				if(item!=null){
					OnSale info = onSaleInfo.new OnSale();
					if(item.has("name")){
						info.setName(item.optString("name"));
					}
					if(item.has("img")){
						info.setImageUrl(item.optString("img"), 0, true);
					}
					if(item.has("price")){
						info.setPrice(item.optString("price"));
					}
					if(item.has("id")){
						info.setId(item.optString("id"));
					}
					if(item.has("url")){
						info.setWebUrl(item.optString("url"));
					}
					if(item.has("type")){
						info.setType(item.optString("type"));
					}
					if(item.has("oprice")){
						info.setoPrice(item.optString("oprice"));
					}
					list.add(info);
				}
				
			}
			// The list is stored only after the whole loop finishes, so on an exception the
			// previous list stays and false is returned.
			onSaleInfo.setItemList(list);
			return true;
		} catch (Exception e) {
		}
		
		return false;
	}

}
