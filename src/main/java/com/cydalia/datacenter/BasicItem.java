/*
 * Models a sellable or displayable item that is filled from an already parsed JSONObject by two
 * static parse overloads, each writing directly into the instance it is handed. The two-argument
 * form reads product data: ids, name, image, discount, original and current price with their
 * currency, sell count, inventory and a services list. The three-argument form reads display and
 * navigation data (title, subtitle, jump type and URL, ratio), and its type argument decides where
 * the id lands. In both forms, absent keys leave fields as they were, and the currency symbol is
 * always derived from a currency id through DataConverter.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class BasicItem extends ImageAble{

	private String itemId;//id
	private String productId;//productid
	private String name;//name
	private String extra;
	private String dPrice;
	private String originalPrice;//oprice
	private String currencySymbol;
	private String discount;//discount
	private String sellCount;//sellcount
	/**
	 * Starts at 1, which is also the fallback parse passes to optInt for the inventory key.
	 */
	private int inventory = 1;
	
	private String title;//title
	private String subtitle;//subtitle
	private float ratio;//ratio
	private String jumpType;
	private String altId;
	private String jumpUrl;
	
	/**
	 * Each entry is a two-element array: index 0 holds the service name and index 1 its type.
	 */
	private List<String[]> services;
	
	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public final List<String[]> getServices() {
		return services;
	}

	public final String getCurrencySymbol() {
		// When no currency was set, the symbol is resolved lazily with a null id and cached, so
		// later calls skip DataConverter.
		if(currencySymbol == null){
			currencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return currencySymbol;
	}

	/**
	 * Takes a currency id, not a symbol, and stores the symbol DataConverter maps it to.
	 */
	public final void setCurrencySymbol(String currencyId) {
		currencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}

	public final String getId() {
		return itemId;
	}
	public final void setId(String _id) {
		itemId = _id;
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String _productId) {
		productId = _productId;
	}
	
    public final String getName() {
		return name;
	}
	public final void setName(String _name) {
		name = _name;
	}
	public final String getExtra() {
		return extra;
	}

	public final String getDPrice() {
		return dPrice;
	}
	
	public final void setDPrice(String _dPrice) {
		dPrice = _dPrice;
	}


	public final String getOriginalPrice() {
        return originalPrice;
    }
    public final void setOriginalPrice(String _originalPrice) {
        originalPrice = _originalPrice;
    }
	public final String getDiscount(){
		return discount;
	}
	public final void setDiscount(String _discount) {
		discount = _discount;
	}
	public final String getSellCount() {
		return sellCount;
	}

	public final String getTitle() {
		return title;
	}
	public final String getJumpType() {
		return jumpType;
	}
	public final String getAltId() {
		return altId;
	}

	public final void setAltId(String altId) {
		this.altId = altId;
	}

	public final String getJumpUrl() {
		return jumpUrl;
	}

	public final void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	/**
	 * Returns true unless _json is null or a step throws. Exceptions are swallowed, and fields
	 * assigned before the failure keep their new values.
	 */
	public static boolean parse(JSONObject _json, BasicItem _item){
		boolean _ret = false;
		if(_json != null){

			
			try{
				if(_json.has("id")){
					_item.itemId = _json.optString("id", "");
				}
				if(_json.has("productid")){
					_item.setProductId(_json.optString("productid", ""));
				}
				if(_json.has("name")){
					_item.name = _json.optString("name", "");
				}
				if(_json.has("img")){
					_item.setImageUrl(_json.optString("img", ""), 0, true);
				}
				if(_json.has("discount")){
					_item.discount = _json.optString("discount", "");
				}
				if(_json.has("oprice")){
					JSONObject _subJson = _json.getJSONObject("oprice");
					if(_subJson!=null){
						_item.originalPrice = _subJson.optString("price", "");
						_item.setCurrencySymbol(_subJson.optString("currency", ""));
					}
				}
				if(_json.has("dprice")){
					// Handled after oprice, so when both carry a currency the dprice one decides
					// the symbol: oprice currency "A" then dprice currency "B" leaves the symbol
					// for "B".
					JSONObject _subJson = _json.getJSONObject("dprice");
					if(_subJson!=null){
						_item.dPrice = _subJson.optString("price", "");
						_item.setCurrencySymbol(_subJson.optString("currency", ""));
					}
				}
				
				if(_json.has("sellcount")){
					_item.sellCount = _json.optString("sellcount", "");
				}
				
				if(_json.has("inventory")){
					_item.setInventory(_json.optInt("inventory", 1));
				}
				
				if(_json.has("services")){
					JSONArray jsonArr = _json.getJSONArray("services");	
					if(jsonArr!=null){
						int _size = jsonArr.size(); 
						// An empty array leaves services as it was rather than setting an empty
						// list; null entries are skipped.
						if(_size>0){
							List<String[]> _services = new ArrayList<String[]>();
							for(int i=0;i<jsonArr.size();i++){
								JSONObject itemJsonObj = jsonArr.getJSONObject(i);
								if(itemJsonObj!=null){
									String[] _service = new String[2];
									_service[0] = itemJsonObj.optString("name", "");
									_service[1] = itemJsonObj.optString("type", "");
									_services.add(_service);
								}
							}
							_item.services = _services;
						}
					}
				}
				
				_ret = true;
			}catch(Exception e){
				
			}
		}
		return _ret;
	}
	
	// type 1 stores the id as altId, any other type as the item id; type 2 also reads the name
	public static boolean parse(JSONObject _json, BasicItem _item, int type){
		// Title, subtitle, jump fields and ratio are read whatever the type. Like the other
		// overload, this one swallows exceptions and returns false, keeping any fields already
		// written.
		boolean _ret = false;
		if(_json != null){

			try{
				if(_json.has("id")){
					if(type==1){
						_item.altId = _json.optString("id", "");
					}else{
						_item.itemId = _json.optString("id", "");
					}
				}
				if(_json.has("img")){
					_item.setImageUrl(_json.optString("img", ""), 0, true);
				}
				if(_json.has("title")){
					_item.title = _json.optString("title", "");
				}
				if(_json.has("subtitle")){
					_item.subtitle = _json.optString("subtitle", "");
				}
				if(_json.has("jumptype")){
					_item.jumpType = _json.optString("jumptype", "");
				}
				if(_json.has("jumpurl")){
					_item.jumpUrl = _json.optString("jumpurl", "");
				}
				if(type==2&&_json.has("name")){
					_item.name = _json.optString("name", "");
				}
				if(_json.has("ratio")){
					_item.ratio = DataConverter.parseFloat(_json.optString("ratio", ""));
				}
				
				_ret = true;
			}catch(Exception e){
			}
		}
		return _ret;
	}

}
