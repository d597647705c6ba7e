package com.cydalia.datacenter;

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
	 * Starts at 1, the same fallback passed when reading inventory below.
	 */
	private int inventory = 1;
	
	private String title;//title
	private String subtitle;//subtitle
	private float ratio;//ratio
	private String jumpType;
	private String altId;
	private String jumpUrl;
	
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

	/**
	 * A null symbol is filled once from the lookup for a null id. A symbol already set is returned
	 * unchanged.
	 */
	public final String getCurrencySymbol() {
		if(currencySymbol == null){
			currencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return currencySymbol;
	}

	/**
	 * Takes a currency id, not a symbol, and stores the symbol the converter maps it to.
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
	 * Fields whose k(...) test fails keep their earlier values. Returns false for null input or a
	 * thrown exception, and fields set before the exception stay set.
	 */
	public static boolean parse(com.a.a.e _json, BasicItem _item){
		boolean _ret = false;
		if(_json != null){

			
			try{
				if(_json.k("id")){
					_item.itemId = _json.a("id", "");
				}
				if(_json.k("productid")){
					_item.setProductId(_json.a("productid", ""));
				}
				if(_json.k("name")){
					_item.name = _json.a("name", "");
				}
				if(_json.k("img")){
					_item.setImageUrlAt(_json.a("img", ""), 0, true);
				}
				if(_json.k("discount")){
					_item.discount = _json.a("discount", "");
				}
				if(_json.k("oprice")){
					com.a.a.e _subJson = _json.c("oprice");
					if(_subJson!=null){
						_item.originalPrice = _subJson.a("price", "");
						_item.setCurrencySymbol(_subJson.a("currency", ""));
					}
				}
				// dprice is read after oprice, so when both are present the shared symbol ends up
				// from dprice's currency.
				if(_json.k("dprice")){
					com.a.a.e _subJson = _json.c("dprice");
					if(_subJson!=null){
						_item.dPrice = _subJson.a("price", "");
						_item.setCurrencySymbol(_subJson.a("currency", ""));
					}
				}
				
				if(_json.k("sellcount")){
					_item.sellCount = _json.a("sellcount", "");
				}
				
				if(_json.k("inventory")){
					_item.setInventory(_json.a("inventory", 1));
				}
				
				if(_json.k("services")){
					com.a.a.b_2 jsonArr = _json.e("services");	
					if(jsonArr!=null){
						int _size = jsonArr.size(); 
						// An empty array leaves services as it was (null on a new item). Null
						// entries are skipped. Each kept entry holds the name at index 0 and the
						// type at index 1.
						if(_size>0){
							List<String[]> _services = new ArrayList<String[]>();
							for(int i=0;i<jsonArr.size();i++){
								com.a.a.e itemJsonObj = jsonArr.b(i);
								if(itemJsonObj!=null){
									String[] _service = new String[2];
									_service[0] = itemJsonObj.a("name", "");
									_service[1] = itemJsonObj.a("type", "");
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
	public static boolean parse(com.a.a.e _json, BasicItem _item, int type){
		boolean _ret = false;
		if(_json != null){

			try{
				if(_json.k("id")){
					if(type==1){
						_item.altId = _json.a("id", "");
					}else{
						_item.itemId = _json.a("id", "");
					}
				}
				if(_json.k("img")){
					_item.setImageUrlAt(_json.a("img", ""), 0, true);
				}
				if(_json.k("title")){
					_item.title = _json.a("title", "");
				}
				if(_json.k("subtitle")){
					_item.subtitle = _json.a("subtitle", "");
				}
				if(_json.k("jumptype")){
					_item.jumpType = _json.a("jumptype", "");
				}
				if(_json.k("jumpurl")){
					_item.jumpUrl = _json.a("jumpurl", "");
				}
				if(type==2&&_json.k("name")){
					_item.name = _json.a("name", "");
				}
				// ratio arrives as text and is converted with DataConverter.parseFloat. It stays 0
				// when the key is absent.
				if(_json.k("ratio")){
					_item.ratio = DataConverter.parseFloat(_json.a("ratio", ""));
				}
				
				_ret = true;
			}catch(Exception e){
			}
		}
		return _ret;
	}

}
