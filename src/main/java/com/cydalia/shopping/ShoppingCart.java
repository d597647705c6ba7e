/*
 * Extends the shopping sheet by grouping its entries by store name into StorePurchasAbleSheet
 * groups, cached in Cates until an entry is removed. Building the groups also marks entries
 * without stock as not buyable, and attaches store promotions looked up in the local database.
 * makeJsonforUpdate turns the groups into a request body. parserUpdateDatas reads the reply into
 * new entries and saves each store's promotion to the database, so that a later grouping can
 * attach it.
 */
package com.cydalia.shopping;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCart extends ShoppingSheet{
	public interface ShoppingCartType{
		public static final int Other = 10;
	}
	
	int cartType = ShoppingCartType.Other;
	
	
	public int getCartType() {
		return cartType;
	}
	
	public void setCartType(int cartType) {
		this.cartType = cartType;
	}

	@Override
	public List<ExpandablePurchaseSheet> getCates() {
		// Returns null when there are no entries. Otherwise the groups are built once and the
		// cached list is returned until Cates is reset, as removePeal does.
		if(PurchasAbles == null){
			return null;
		}else{
			if(Cates == null){
				HashMap<String,List<PurchasAble>> dataValue = new HashMap<String, List<PurchasAble>>();
				
				List<PurchasAble> data;
				String key;
				
				Inventory curinventory;
				for(PurchasAble info : PurchasAbles){
					// Entries with the same getBrandName2 value share one group; a null name is a
					// valid HashMap key and forms its own group.
					key = info.getBrandName2();
					
					if(dataValue.containsKey(key)){
						data = dataValue.get(key);
					}else{
						data = new ArrayList<PurchasAble>();
						dataValue.put(key, data);
					}
					
					data.add(info);
					curinventory = info.getCurInventory();
					// An entry with no inventory, or with a reserve of zero or less, becomes
					// unbuyable; the buyable flag of every other entry is left as it was.
					if(curinventory == null || curinventory.getReserve()<=0){
						info.setBuyable(false);
					}
				}
				Cates = new ArrayList<ExpandablePurchaseSheet>();
				// Groups come out in HashMap iteration order, not in the order of the entries.
				for(Map.Entry<String, List<PurchasAble>> entry : dataValue.entrySet()){
					StorePurchasAbleSheet cate = new StorePurchasAbleSheet();
					cate.setName(entry.getKey());
					cate.setPurchasAbles(entry.getValue());
					
					// The first entry's brand ids stand for the whole group. For PEARL and
					// PEARL_IN_Franchiser groups, the coupon that parserUpdateDatas saved under
					// type 11 is attached if the database holds one.
					if(cate.getSize() >0){
						PurchasAble pearl = cate.getPurchasAbles().get(0);
						cate.setBrandId(pearl.getBrandId());
						cate.setId(pearl.getBrandId2());
						int brandType = pearl.getBrandType();
						if(WccBrandItem.BrandType.PEARL == brandType || WccBrandItem.BrandType.PEARL_IN_Franchiser == brandType){//官方旗舰店，小店
							StoreInfo store = DataBaseHelper.getInstance(null).getBrandStore(cate.getId(), 11);//从数据库里查
							if(store != null){
								cate.setCoupon(store.getCoupon());//活动
							}
						}
					}
					Cates.add(cate);
				}
				dataValue.clear();
			}
		}
		return Cates;
	}

	/**
	 * isbuyable is applied only to entries with stock; the rest are set unbuyable either way.
	 * PurchasAbles must be non-null.
	 */
	public void selectAll(boolean isbuyable) {
		Inventory curinventory;
		for(PurchasAble info : PurchasAbles){
			curinventory = info.getCurInventory();
			if(curinventory != null && curinventory.getReserve()>0){
				info.setBuyable(isbuyable);
			}else{
				info.setBuyable(false);
			}
		}
	}
	
	
	/**
	 * Clearing the cache makes the next getCates regroup without the removed entry.
	 */
	public void removePeal(PurchasAble pearl){
		if(PurchasAbles != null){
			PurchasAbles.remove(pearl);
			Cates = null;
		}
	}
	
	/**
	 * Builds the groups if needed, then sums getPearlsCount over them; every group must be a
	 * StorePurchasAbleSheet.
	 */
	public int getCanBuyCount(){
		Cates = getCates();
		int num = 0;
		if(Cates == null){
			num = 0;
		}else{
			for(ExpandablePurchaseSheet info : Cates){
				num += ((StorePurchasAbleSheet)info).getPearlsCount();
			}
		}
		
		return num;
	 }
	
	/**
	 * Emits one object per non-empty group. "type" is "5" for PEARL_IN_Franchiser and for any
	 * other brand type, and "6" for PEARL; "pid" is the group id and "items" lists each entry's
	 * inventory ID. An exception stops the loop and returns the objects built so far.
	 */
	public static JSONArray makeJsonforUpdate(ShoppingCart cart){
		JSONArray Array = new JSONArray();
		if (cart != null) {
			List<ExpandablePurchaseSheet> cates = cart.getCates();
			try {
				JSONObject store;
				JSONArray pearlsArray ;
				JSONObject item;
				if(cates != null){
					for (ExpandablePurchaseSheet cate : cates) {
						store = new JSONObject();
						
						StorePurchasAbleSheet pearlSheet = (StorePurchasAbleSheet)cate;
						int orderType = 5;

						List<PurchasAble> PurchasAbles = pearlSheet.getPurchasAbles();
						if(pearlSheet.getSize()>0){
							
							switch (PurchasAbles.get(0).getBrandType()) {
							case WccBrandItem.BrandType.PEARL_IN_Franchiser:
								orderType = 5;
								break;
							case WccBrandItem.BrandType.PEARL:
								orderType = 6;
								break;
							default:
								break;
							}
							
							store.put("type", ""+orderType);
							store.put("pid", ((StorePurchasAbleSheet)cate).getId());
							pearlsArray = new JSONArray();
							for(PurchasAble pearl : PurchasAbles){
								item = new JSONObject();
								item.put("id", pearl.getCurInventory().getID());
								pearlsArray.put(item);
							}
							store.put("items", pearlsArray);
							
							Array.put(store);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Array;
	}
	
	public static boolean parserUpdateDatas(Context context,String json,List<PurchasAble> PurchasAbles){
		boolean result =false;
		if(json == null || PurchasAbles==null)
			return result;
		
		try {
			JSONObject infos = JSONObject.parseObject(json);
			
			JSONArray StoresArray; 
			int size;
			JSONObject StoreItem;
			JSONObject PearlItem;
			PurchasAble info;
			Inventory inventory;
			if(infos.has("result")){
				StoresArray = infos.optJSONArray("result");
				size = StoresArray.length();
				JSONArray PearlsArray;
				int PearlsSize;
				
				for(int i = 0;i<size;i++){
					StoreItem = StoresArray.getJSONObject(i) ;
					
					// Reverses the mapping in makeJsonforUpdate: 6 gives PEARL, while 5 or any
					// other value gives PEARL_IN_Franchiser.
					int orderType = StoreItem.optInt("type");
					int brandType = WccBrandItem.BrandType.PEARL_IN_Franchiser;
					switch (orderType) {
					case 5:
						brandType = WccBrandItem.BrandType.PEARL_IN_Franchiser;
						break;
					case 6:
						brandType = WccBrandItem.BrandType.PEARL;
						break;
					default:
						break;
					}
					StoreInfo store =new StoreInfo();
					store.setId(StoreItem.getString("pid"));
					store.setBrandId(StoreItem.getString("pid"));
					// Any "marule" other than "0" creates a store promotion. The store is saved
					// under type 11, the same key getCates reads.
					if(!"0".equals(StoreItem.optString("marule"))){
						CouponInfo coupon = new CouponInfo();
						coupon.setCouponType(CouponInfo.CouponType.FranchiserPromosCoupon);
						coupon.setDescription(StoreItem.optString("mactivity"));
						coupon.setLowerLimit(StoreItem.optString("maparameter"));
						store.setCoupon(coupon);
					}
					//数据库保存
					DataBaseHelper.getInstance(context).updateBrandStore(11, store);
					
					PearlsArray = StoreItem.optJSONArray("items");
					
					if(PearlsArray != null){
						PearlsSize = PearlsArray.length();
						for(int j = 0;j<PearlsSize;j++){
							PearlItem = PearlsArray.optJSONObject(j);
							if(PearlItem == null)
								continue;
							info = new PurchasAble();
							
							// New entries are appended to the caller's list, and none are
							// replaced; each one is added before its fields are set.
							PurchasAbles.add(info);
							info.setBrandType(brandType);
							info.setBrandId2(StoreItem.optString("pid"));
							
							inventory = new Inventory();
							inventory.setID(PearlItem.optString("id"));
							inventory.setLowerPrice(PearlItem.optString("price"));
							// maxnumber falls back to 100 when absent.
							inventory.setMaxBuyCount(PearlItem.optInt("maxnumber", 100));
							inventory.setReserve(PearlItem.optInt("inventory"));
							if(Validator.isEffective(PearlItem.optString("prefix"))){
								CouponInfo coupon = new CouponInfo();
								coupon.setCouponType(CouponInfo.CouponType.ShoppingCartCoupon);
								coupon.setName(PearlItem.optString("prefix"));
								inventory.setCoupon(coupon);
							}
							info.setCurInventory(inventory);
						}
					}
				}
				// True only when "result" exists and every store parsed; a reply without "result"
				// returns false and adds nothing.
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
}
