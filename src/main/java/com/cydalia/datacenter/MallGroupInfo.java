/*
 * Holds one mall (a brand or seller group) with its price, flags and list of StoreInfo branches,
 * and builds lists of these groups from several server JSON layouts. The static parser methods
 * create or fill groups and copy group identity (id, name, city) down into each StoreInfo and its
 * PurchasAble product. The groups then serve as expandable list entries, where the title is the
 * name, the subtitle is the formatted price and the children are the stores. Only the id, name,
 * city, image URL, barcode and stores survive a Parcel round trip. Release tears down the store
 * list, so it belongs at the end of a group's life.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MallGroupInfo extends ImageAble implements Parcelable,ExpandableInfo,Comparable<MallGroupInfo>{

	String ID;
	String Name;
	String CurrencySymbol;	
	String Price;	
	String Statement;
	String Tip;
	String CityId;
	String Barcode;
	String Description;
	String buyLink;
	String Type="0"; //0普通类型，2在线卖家
	boolean approved = false;
	boolean hasPromos = false;
	boolean hasCoupon = false;
	boolean isOrderable = false;
	String activities;
	String poster;
	String remark;
	String distance;
	boolean isAllHistory;
	boolean isOnline;
	/**
	 * Raw "errno" string of a single-mall price response; only parserMallPrice fills it.
	 */
	String ErrorType;
	
	public boolean isAllHistory() {
		return isAllHistory;
	}
	public void setAllHistory(boolean isAllHistory) {
		this.isAllHistory = isAllHistory;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getId() {
		return ID;
	}
	public void setId(String id) {
		this.ID = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		this.Type = type;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String id) {
		this.CityId = id;
	}
	
	public String getStatement() {
		return Statement;
	}
	public void setStatement(String statement) {
		this.Statement = statement;
	}
	public boolean isApproved() {
		return approved;
	}
	public void setApproved(boolean approved) {
		this.approved = approved;
	}
	public boolean isHasPromos() {
		return hasPromos;
	}
	public void setHasPromos(boolean hasPromos) {
		this.hasPromos = hasPromos;
	}
	public boolean isHasCoupon() {
		return hasCoupon;
	}
	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}
	public boolean isOrderable() {
		return isOrderable;
	}
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}
	public String getTip() {
		return Tip;
	}
	public void setTip(String tip) {
		Tip = tip;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String barcode) {
		this.Barcode = barcode;
	}
	/**
	 * Falls back to the symbol DataConverter gives for a null currency id and caches it in the
	 * field, so later calls skip the lookup.
	 */
	public String getCurrencySymbol() {
		if(CurrencySymbol == null)
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		return CurrencySymbol;
	}
	public void setCurrencySymbol(String currencySymbol) {
		CurrencySymbol = currencySymbol;
	}
	public void setCurrencySymbolById(String currencyId) {
		CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}
	public void setIntegerPrice(String price){
		Price = DataConverter.IntegerToDecimal(price);
	}	
	public void setPrice(String price) {
		Price = price;
	}
	public String getPrice() {
		return Price;
	}
	/**
	 * Formats Price for display, for example "12～12" gives symbol+"12", "10～20" gives
	 * symbol+"10～20", and "5" gives "", because any value of one character or fewer counts as no
	 * price.
	 */
	public String getDecimalPrice(){
		String strMarketPrice = "";
		// A null Price is also replaced by "" in the field itself, so getPrice returns "" after
		// this call.
		if(Price == null){
			strMarketPrice = "";
			Price="";
		}else if(Price.contains("～")){
			String[] array_str = Price.split("～");
			// A range whose two ends are equal is shown as that single value; a string with
			// nothing after the tilde keeps the raw text.
			if(array_str.length > 1 && array_str[0].equals(array_str[1])) strMarketPrice = getCurrencySymbol() + array_str[0];
			else strMarketPrice = getCurrencySymbol() + Price;
		}else if(Price.length() <= 1){
			strMarketPrice = "";
		}else{
			strMarketPrice = getCurrencySymbol() + Price;
		}
		return strMarketPrice;
	}
	
	public List<StoreInfo> getStores() {
		return Stores;
	}
	public void setStores(List<StoreInfo> stores) {
		this.Stores = stores;
	}
	
	/**
	 * Stays null until a parser or setStores assigns it; size and index accessors treat null as an
	 * empty list.
	 */
	private List<StoreInfo> Stores;
	
	public int getSizeOfStores(){
		return Stores == null?0:Stores.size();
	}
	
	/**
	 * Returns null instead of throwing for a null list or an index outside 0..size-1, so callers
	 * must check the result.
	 */
	public StoreInfo getStore(int pos){
		if(Stores != null && pos >= 0 && pos < Stores.size())
			return Stores.get(pos);
		else return null;
	}
	
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getActivities() {
		return activities;
	}
	public void setActivities(String activity) {
		this.activities = activity;
	}
	
	/** How far the group's nearest store is, in km (a nearby store of a compare result). */
	public String getDistance() {
		return distance;
	}

	public String getBuyLink() {
		return buyLink;
	}
	public void setBuyLink(String buylink) {
		this.buyLink = buylink;
	}
	
	/**
	 * The read order here must mirror writeToParcel: five strings in the same slots, then the
	 * typed store list.
	 */
	public static final Parcelable.Creator<MallGroupInfo> CREATOR = new Parcelable.Creator<MallGroupInfo>() {

        public MallGroupInfo createFromParcel(Parcel source) {
        	MallGroupInfo info = new MallGroupInfo();
        	// The array length must equal the five strings writeToParcel writes, or reading the
        	// string array fails.
        	String[] Strdata = new String[5];
    		source.readStringArray(Strdata);
    		try{
    			info.setId(Strdata[0]);
    			info.setName(Strdata[1]);		
    			info.setCityId(Strdata[2]);
    			info.setImageUrl(Strdata[3], true);
    			info.setBarcode(Strdata[4]);
    		}catch(Exception e) {
    			e.printStackTrace();
    		}
    		// Always installs a new list, so a group read back from a Parcel never has null Stores
    		// even when none were written.
    		List<StoreInfo> details = new ArrayList<StoreInfo>();
    		source.readTypedList(details, StoreInfo.CREATOR);
    		info.setStores(details);
    		return info;
        }

        public MallGroupInfo[] newArray(int size) {
            return new MallGroupInfo[size];
        }
    };
	
	/**
	 * Groups without stores sort after groups with stores, and two storeless groups are equal;
	 * otherwise the order is that of the first store of each group.
	 */
	public int compareTo(MallGroupInfo another) {
		if(getSizeOfStores() <= 0 && another.getSizeOfStores() <= 0) return 0;
		if(getSizeOfStores() <= 0) return 1;
		if(another.getSizeOfStores() <= 0) return -1;
		return getStore(0).compareTo(another.getStore(0)); //比较两个分组对象，比较第一个店铺对 像
	}

	/**
	 * Returns null, not an empty list, when there are no stores; otherwise a new list holding the
	 * same StoreInfo objects.
	 */
	public List<Object> getChildInfos() {
		int size = getSize();
		List<Object> datas ;
		if(size <= 0) datas = null;
		else{
			datas = new ArrayList<Object>();
			for(Object obj:Stores){
				datas.add(obj);
			}
		}
		return datas;
	}

	public int getSize() {
		return getSizeOfStores();
	}
	public String getTitle() {
		return getName();
	}
	public String getSubTitle() {
		return getDecimalPrice();
	}
	/**
	 * Releases every store, then empties and drops the list, so afterwards getSize is 0 and
	 * getChildInfos returns null.
	 */
	public void Release() 
	{
		super.Release();
		if(Stores != null)
		{			
			for(StoreInfo info : Stores)
			{
				info.Release();
			}		
			Stores.clear();			
			Stores = null;
		}
		
	}
	
	/**
	 * Flags, price, currency and the other text fields are not written, so they reset to defaults
	 * on the receiving side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[5];
		Strdata[0] = getId();
		Strdata[1] = getName();				
		Strdata[2] = getCityId();
		Strdata[3] = getImageUrl();
		Strdata[4] = getBarcode();
		dest.writeStringArray(Strdata);		
		dest.writeTypedList(getStores());		
	}
	
	/**
	 * Reads the "all_price" array and delegates to the array parser; null input or any parse error
	 * yields false, with nothing added to malls on a parse failure.
	 */
	public static boolean parserMalls(String json, List<MallGroupInfo> malls, String cityId) {
		boolean ret = false;
		
		if(json != null && malls != null){
			try{
				JSONObject jsonObject = JSONObject.parseObject(json);
				JSONArray MallsArray = jsonObject.optJSONArray("all_price");
				ret = parserMalls(MallsArray, malls, cityId);
			}catch(Exception e){}
	    }
		return ret;
	}
	
	/**
	 * Appends one group per array entry; flag fields count as true only for the exact string "1".
	 */
	public static boolean parserMalls(JSONArray MallsArray, List<MallGroupInfo> malls, String cityId){
		
		boolean ret = true;
		if(MallsArray != null && malls != null){
			try{
				// An exception part way through leaves the groups already added in malls and makes
				// the method return false.
				int MallsSize = MallsArray.length();
				for(int i = 0; i < MallsSize; i++)
				{
					MallGroupInfo mall = new MallGroupInfo();
					JSONObject MallItem = MallsArray.getJSONObject(i);
					
					mall.setName(MallItem.optString("bname"));
					mall.setId(MallItem.optString("brid"));
					mall.setImageUrl(MallItem.optString("logo"), 10, true);
					mall.setApproved("1".equals(MallItem.optString("approve")));
					mall.setDescription(MallItem.optString("subtext"));
					mall.setHasCoupon("1".equals(MallItem.optString("coupon")));
					mall.setOrderable("1".equals(MallItem.optString("daigou")));
					mall.setPoster(MallItem.optString("poster"));
					mall.setActivities(MallItem.optString("activity"));
					mall.setPrice(MallItem.optString("price"));
					mall.setCurrencySymbolById(MallItem.optString("currency"));
					mall.setRemark(MallItem.optString("remark"));
					// Assigned directly because the class has no distance setter.
					mall.distance = MallItem.optString("distance");
					mall.setCityId(cityId);
					if(MallItem.has("priceurl"))
						mall.setBuyLink(MallItem.optString("priceurl").replace("wccb://", "http://"));
					//带isonline标记的在线数据,标记成在线类型
					if(MallItem.has("isonline")){
						// Type becomes "2" only for "1"; any other isonline value leaves the
						// default "0".
						mall.setOnline("1".equals(MallItem.optString("isonline")));
						if(mall.isOnline())
							mall.setType("2");
					}
					
			
					malls.add(mall);
				}
			}catch(Exception e){
				e.printStackTrace();
				ret = false;
			}
		}else{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Same field mapping as parserMalls but without distance or an isonline check; every parsed
	 * group is forced to type "2".
	 */
	public static boolean parserForOnlineMalls(JSONArray MallsArray, List<MallGroupInfo> malls, String cityId)
	{
		boolean ret = true;
		if(MallsArray != null && malls != null){
			try{
				int MallsSize = MallsArray.length();
				for(int i = 0; i < MallsSize; i++)
				{
					MallGroupInfo mall = new MallGroupInfo();
					JSONObject MallItem = MallsArray.getJSONObject(i);
					
					mall.setName(MallItem.optString("bname"));
					mall.setId(MallItem.optString("brid"));
					mall.setImageUrl(MallItem.optString("logo"), 10, true);
					mall.setApproved("1".equals(MallItem.optString("approve")));
					mall.setDescription(MallItem.optString("subtext"));
					mall.setHasCoupon("1".equals(MallItem.optString("coupon")));
					mall.setOrderable("1".equals(MallItem.optString("daigou")));
					mall.setPoster(MallItem.optString("poster"));
					mall.setActivities(MallItem.optString("activity"));
					mall.setPrice(MallItem.optString("price"));
					mall.setCurrencySymbolById(MallItem.optString("currency"));
					mall.setRemark(MallItem.optString("remark"));
					mall.setCityId(cityId);
					//在线购买数据,标记成在线数据
					mall.setType("2");
					if(MallItem.has("priceurl"))
						mall.setBuyLink(MallItem.optString("priceurl").replace("wccb://", "http://"));
					malls.add(mall);
				}
			}catch(Exception e){
				e.printStackTrace();
				ret = false;
			}
		}else{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Fills an existing group from a single-mall price response, including its stores. It returns
	 * false only for null json or mall; parse errors are printed and still give true.
	 */
	public static boolean parserMallPrice(Context app, String json, MallGroupInfo mall, String pkid){
		boolean ret = true;		
		if(json != null && mall != null){
			try{
				JSONObject MallItem = JSONObject.parseObject(json);	
				mall.setErrorType(MallItem.optString("errno"));
				mall.setId(MallItem.optString("brid"));
				mall.setName(MallItem.optString("bname"));
				mall.setImageUrl(MallItem.optString("logo"), true);
				mall.setStatement(MallItem.optString("tip"));
				mall.setBarcode(MallItem.optString("barcode"));
				if(MallItem.has("allhistory"))
					mall.setAllHistory("1".equals(MallItem.optString("allhistory")));
				// The list is attached before the stores are parsed, so stores read before a
				// failure stay on the group.
				List<StoreInfo> stores = new ArrayList<StoreInfo>();
				mall.setStores(stores);
				
				if(MallItem.has("text_adv")){
					try{
						JSONObject advItem = MallItem.optJSONObject("text_adv");
						MediaSheetInfo Advs = new MediaSheetInfo();
						Advs.setType(AdvertisementManager.AdvType.MallPrice);
						// A text advert of type "2" marks the group as having a coupon.
						if(advItem != null && advItem.has("type")){
							mall.setHasCoupon("2".equals(advItem.optString("type")));
						}
						
						// Adverts are registered with AdvertisementManager only when the advert
						// parser reports success; failures inside this block do not stop store
						// parsing.
						if(AdvertisementInfoParser.parserArrayForMall(advItem, Advs)){
							AdvertisementManager.getInstance(app).addAdvertises(Advs);
						}
					}catch(Exception e){
						e.printStackTrace();
					}						
				}
				// Any non-empty "poster" array counts as having promotions.
				JSONArray promos = MallItem.optJSONArray("poster");
				if(promos != null && promos.length() > 0){
					mall.setHasPromos(true);
				}
				if(MallItem.has("stores")){
					try{
						JSONArray StoreArray = MallItem.optJSONArray("stores");
						int StroesSize = StoreArray.length();
						for(int j = 0; j < StroesSize; j++)
						{
							StoreInfo store = new StoreInfo();
							PurchasAble product = new PurchasAble();
							store.setProduct(product);
							JSONObject StoreItem = StoreArray.getJSONObject(j);
							
							// Each store inherits the group's id, name and current city id, so
							// setId and setName above must run before this loop.
							store.setBrandId(mall.getId());
							store.setBrandName(mall.getName());
							store.setCityId(mall.getCityId());
							store.setId(StoreItem.optString("stid"));
							store.setName(StoreItem.optString("sname"));
							store.setBuyLink(StoreItem.optString("priceurl"));
							store.setAddress(StoreItem.optString("address"));
							store.setActivities(StoreItem.optString("activity"));
							store.setCouponTag(StoreItem.optString("coupon"));
							if(StoreItem.has("remarknew")){
								store.setRemarkNew(StoreItem.optString("remarknew"));
							}
							
							//没有直接提供距离信息时,根据当前位置计算
							if(StoreItem.has("distance")){
								store.setStoreDistance(StoreItem.optString("distance"));
							}else if(StoreItem.has("lat") && StoreItem.has("lng")){
								Location currLocation = HardWare.getInstance(app).getCurLocation();
								if(currLocation != null){
									String distance = DataConverter.getDistanceCN(currLocation.getLatitude(), currLocation.getLongitude(), 
																StoreItem.getDouble("lat").doubleValue(), StoreItem.getDouble("lng").doubleValue());
									store.setStoreDistance(distance);
								}
							}	
							if(StoreItem.has("lat")){
								store.setLat(StoreItem.optString("lat"));
							}
							if(StoreItem.has("lng")){
								store.setLng(StoreItem.optString("lng"));
							}
							
							// The product carries the store's price and currency, while pkid ties
							// every store's product to the same item.
							product.setCurrencySymbolById(StoreItem.optString("currency"));
							product.setDecimalLowerPrice(StoreItem.optString("price"));
							if(Validator.isEffective(StoreItem.optString("remark")))
								product.setDescrip(StoreItem.optString("remark"));
							product.setPearlId2(pkid);
							product.setPearlId3(StoreItem.optString("bprid"));
							product.setBrandId2(store.getId());
							product.setBrandId(store.getBrandId());
							// For brand "A" and store "B" the product's second brand name is
							// "A(B)".
							product.setBrandName2(store.getBrandName()+"("+store.getName()+")");
							
							stores.add(store);
						}						
					}catch(Exception e){
						e.printStackTrace();
					}						
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			ret = false;
		}
		// True here even if the outer parse threw, since only the null check sets false.
		return ret;
	}
	
	/**
	 * Reads the "prices" array keeping just group name and id plus each store's "st_id" and
	 * "st_name"; a failure in one group's stores still adds that group.
	 */
	public static boolean parserAgencyMalls(Context app, String json, List<MallGroupInfo> malls){
		boolean ret = true;		
		if(json != null && malls != null){
			try{
				JSONObject jsonObject = JSONObject.parseObject(json);
				JSONArray MallsArray = jsonObject.optJSONArray("prices");
				// A missing "prices" array throws here, which is caught below and still returns
				// true with malls unchanged.
				int MallsSize = MallsArray.length();
				for(int i = 0; i < MallsSize; i++)
				{ 
					MallGroupInfo mall = new MallGroupInfo();
					JSONObject MallItem = MallsArray.getJSONObject(i);	
					mall.setName(MallItem.optString("bname"));
					mall.setId(MallItem.optString("brid"));
					List<StoreInfo> stores = new ArrayList<StoreInfo>();
					mall.setStores(stores);
					
					if(MallItem.has("stores")){
						try{
							JSONArray StoreArray = MallItem.getJSONArray("stores");
							int StroesSize = StoreArray.length();
							for(int j = 0; j < StroesSize; j++)
							{
								StoreInfo store = new StoreInfo();
								PurchasAble product = new PurchasAble();
								store.setProduct(product);
								JSONObject StoreItem = StoreArray.getJSONObject(j);
								
								store.setBrandId(mall.getId());
								store.setBrandName(mall.getName());
								store.setId(StoreItem.optString("st_id"));
								store.setName(StoreItem.optString("st_name"));
								
								stores.add(store);
							}				
						}catch(Exception e){
							e.printStackTrace();
						}						
					}
			
					malls.add(mall);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Parses the "prices" layout with integer prices and per-store prices; returns true whenever
	 * the inputs are non-null, whether or not parsing succeeded.
	 */
	public static boolean parserMallsForOld(Context app, String strJson, String CityId, String pkid, List<MallGroupInfo> malls){
		boolean ret = true;		
		if(strJson != null && malls != null){
			try{
				JSONObject jsonObject = JSONObject.parseObject(strJson);
				JSONArray MallsArray = jsonObject.optJSONArray("prices");
				int MallsSize = MallsArray.length();
				for(int i = 0; i < MallsSize; i++)
				{ 
					MallGroupInfo mall = new MallGroupInfo();
					JSONObject MallItem = MallsArray.getJSONObject(i);
					
					mall.setName(MallItem.optString("bname"));
					// This layout sends the price in integer form, so it is converted to decimal
					// text before storing.
					mall.setIntegerPrice(MallItem.optString("price"));
					mall.setImageUrl(MallItem.optString("img"), 10, true);
					mall.setId(MallItem.optString("brid"));
					mall.setCityId(CityId);
					String type = MallItem.optString("br_type");
					// Only "2" switches the type; any other br_type keeps "0".
					if("2".equals(type)) mall.setType("2");
					mall.setApproved("1".equals(MallItem.optString("approve")));
					mall.setHasPromos("1".equals(MallItem.optString("ispromotion")));
					mall.setTip(MallItem.optString("mark"));		
					mall.setStatement(MallItem.optString("tip"));
					mall.setCurrencySymbolById(MallItem.optString("currency"));
					List<StoreInfo> stores = new ArrayList<StoreInfo>();
					mall.setStores(stores);
					
					if(MallItem.has("stores")){
						try{
							JSONArray StoreArray = MallItem.getJSONArray("stores");
							int StroesSize = StoreArray.length();
							for(int j = 0; j < StroesSize; j++)
							{
								StoreInfo store = new StoreInfo();
								PurchasAble product = new PurchasAble();
								store.setProduct(product);
								JSONObject StoreItem = StoreArray.getJSONObject(j);
								
								store.setBrandId(mall.getId());
								store.setBrandName(mall.getName());
								// Strict getters here make a missing id or name end the store loop
								// for this group, keeping the stores read so far.
								store.setId(StoreItem.getString("st_id"));
								store.setName(StoreItem.getString("st_name"));
								store.setBuyLink(StoreItem.optString("priceurl"));
								
								String price = StoreItem.optString("st_price");
								store.setDecimalPriceWithZero(price);
								product.setCurrencySymbolById(StoreItem.optString("currency"));
								product.setPearlId2(pkid);
								product.setPearlId3(StoreItem.optString("bprid"));
								product.setBrandId2(store.getId());
								product.setBrandId(store.getBrandId());
								product.setBrandName(new StringBuilder(String.valueOf(store.getBrandName())).append("(").append(store.getName()).append(")").toString());
								//判断店铺是否做了买单购
								if("1".equals(StoreItem.optString("st_type")) && "2".equals(StoreItem.optString("pr_type"))){
									// A store counts as buyable only when "st_type" is "1" and
									// "pr_type" is "2" together.
									product.setBuyable(true);
									product.setBrandType(WccBrandItem.BrandType.PEARL_IN_MALL);
								}
								
								stores.add(store);
							}				
						}catch(Exception e){
							e.printStackTrace();
						}						
					}
			
					malls.add(mall);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			ret = false;
		}
		return ret;
	}
}
