/*
 * Models a shopping cart as a flat list of PurchasAble items, which getCates groups lazily into
 * per-supplier StorePurchasAbleSheet entries and caches in Cates. Totals, counts and selection
 * queries all go through getCates, so the grouping is built on first use and reused until
 * removePearl or Release clears the cache. The isneedefault flag, when set before grouping, resets
 * each item to unselected with count "1" and then auto-selects in-stock items if exactly one store
 * has stock; each getCates call clears the flag. The swap methods select an in-stock item and
 * deselect any selected item with the same PearlId2 under a different brand name. Static helpers
 * build the JSON arrays used for comparison and order submission, and the cart travels through a
 * Parcel as amount, fare and item list.
 */
package com.cydalia.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the top-level expandable group, and its children are the per-store sheets built by
 * getCates.
 */
public class ShoppingSheet implements Parcelable ,ExpandablePurchaseSheet {

	String ErrorType;
	String Message;
	/**
	 * Defaults to true; nothing in this class reads it except the getter.
	 */
	boolean Orderable = true;
	/**
	 * One-shot switch read only while getCates builds the groups.
	 */
	boolean isneedefault = false;
	
	FareInfo Fare;
	
	/**
	 * Source list of cart items; Cates is derived from it and shares the same item objects.
	 */
	List<PurchasAble> PurchasAbles;
	
	/**
	 * Cached grouping; null means it must be rebuilt on the next getCates call.
	 */
	List<ExpandablePurchaseSheet> Cates;
	/**
	 * Returned by the amount getters only when the item list is null or empty, as after restoring
	 * an empty cart from a Parcel.
	 */
	String Amount;
	

	/**
	 * Groups items by supplier name, fills each store's ids and image from its first item, applies
	 * default selection if requested, then sorts stores by getCanBuyCount in descending order.
	 */
	public List<ExpandablePurchaseSheet> getCates(){

		// With no item list there is nothing to group; the flag is still cleared and callers must
		// handle a null result.
		if (PurchasAbles == null){
			isneedefault = false;
			return null;
		}

		if (Cates == null){

			// 按供应商名称分组
			HashMap<String, List<PurchasAble>> map = new HashMap<String, List<PurchasAble>>();
			for (PurchasAble info : PurchasAbles){
				
				String supplyname;
				// A missing name is a valid HashMap key, so all items without a name share one
				// group.
				if(info.getCurInventory()!= null && info.getCurInventory().getSupplier() != null) {
				    supplyname = info.getCurInventory().getSupplier().getBrandName();
				}else {
				    supplyname = info.getBrandName2();
				}
				
                List<PurchasAble> sheet;
                if (map.containsKey(supplyname)){
                    sheet = map.get(supplyname);
                }else{
                    sheet = new ArrayList<PurchasAble>();
                    map.put(supplyname, sheet);
                }
                
                // Resets selection before grouping so the single-store rule below starts from a
                // clean state.
                if (isneedefault) {
                    info.setBuyable(false);
                    info.setPurchaseCount("1");
                }
                sheet.add(info);
                
			}


			Cates = new ArrayList<ExpandablePurchaseSheet>();
			int numofstore = 0; 
			StorePurchasAbleSheet tempsheet = null;
			for (Map.Entry<String, List<PurchasAble>> entry: map.entrySet()) {  
				StorePurchasAbleSheet store = new StorePurchasAbleSheet();
				store.setName(entry.getKey());
				store.setPurchasAbles(entry.getValue());
                // Every item in a group has the same supplier name, so the first item stands for
                // the whole store.
                if(store.getSize() > 0)
                {
                    PurchasAble pearl = store.getPurchasAbles().get(0);
                    if(pearl.getCurInventory()!= null && pearl.getCurInventory().getSupplier() != null)
                    {
                        store.setBrandId(pearl.getCurInventory().getSupplier().getBrandId());
                        store.setId(pearl.getCurInventory().getSupplier().getId());
                    }
                    else
                    {
                        store.setBrandId(pearl.getBrandId());
                        store.setId(pearl.getBrandId2());
                    }
                    store.setImageUrl(pearl.getSpecialUrl(),true);
                }
                
                // 统计有库存商品的商家数量（最多统计到2个）
                if (isneedefault && numofstore < 2) {
                    List<PurchasAble> listpurchasable = store.getPurchasAbles();
                    for (PurchasAble pearl : listpurchasable) {
                        Inventory curinventory = pearl.getCurInventory();
                        if (curinventory != null && curinventory.getReserve() > 0) {
                            numofstore++;
                            tempsheet = store;
                            break;
                        }
                    }
                }
                Cates.add(store);
			}
			
			
			// 只有一个商家有库存时，默认选中该商家的有库存商品
			if (isneedefault && 1 == numofstore && tempsheet != null) {
			    List<PurchasAble> listpurchasable = tempsheet.getPurchasAbles();
                for (PurchasAble pearl : listpurchasable) {
                    Inventory curinventory = pearl.getCurInventory();
                    if (curinventory != null && curinventory.getReserve() > 0) {
                        pearl.setBuyable(true);
                    }
                }
                
            }
			
			
			
			// Only the map is cleared; the item lists now belong to the store sheets.
			map.clear();
			Collections.sort(Cates, new Comparator<ExpandablePurchaseSheet>() {
			@Override
			public int compare(ExpandablePurchaseSheet StorePearlinfo1,ExpandablePurchaseSheet StorePearlinfo2) {
				// Reversed subtraction gives descending order, e.g. stores with 3 and 1 buyable
				// items sort as 3 then 1.
				return StorePearlinfo2.getCanBuyCount() - StorePearlinfo1.getCanBuyCount();
			}});
		}
		// Cleared even when the cached grouping was reused, so a later call never resets
		// selections again.
		isneedefault = false;
		return Cates;
	
	}
	

    @Override
    public List<PurchasAble> getPurchasAbles() {
		return PurchasAbles;
	}

    @Override
    public List<PurchasAble> getSelectedList(){
		// Concatenates each store's selected items in sorted store order.
		Cates = getCates();
		if (Cates == null) return null;
		List<PurchasAble> Pearlinfos = new ArrayList<PurchasAble>();
		for (ExpandablePurchaseSheet info : Cates){
            Pearlinfos.addAll(info.getSelectedList());
		}
		return Pearlinfos;
	}

	public int getSelectedCount(){
	    List<PurchasAble> selectlist = getSelectedList();
	    return selectlist == null ? 0 : selectlist.size();
	}
	
	/**
	 * Sums parsed purchase counts, not items: two selected items with counts "2" and "3" give 5,
	 * while getSelectedCount gives 2.
	 */
	public int getPearlsSelectedCount(){//计算购物车已选商品数量
		if(PurchasAbles == null) return 0;
	    int total = 0;
	    for (PurchasAble pearl : PurchasAbles){
	        if (pearl.isBuyable() ){
	            Inventory inventory = pearl.getCurInventory();
	            if (inventory != null){
	                total += DataConverter.parseInt(pearl.getPurchaseCount());
	            }
	        }
	    }
	    return total;

	}
	
	 /**
	  * Counts stores that have at least one selected item.
	  */
	 public int getSelectedStoreNum(){//计算购物车已选商家数量
         int totalnum = 0;
         Cates = getCates();
         if (Cates == null) return 0;
         List<PurchasAble> group;
         for (ExpandablePurchaseSheet store: Cates)
         {
             group = store.getSelectedList();
             if(group != null && group.size() > 0)
             {
                 totalnum++;
             }
         }
         return totalnum;
     }
		
	public void setPurchasAbles(List<PurchasAble> purchasAbles) {
		PurchasAbles = purchasAbles;
	}
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getFareValue( )
	{
		return Fare.getValue();
	}
	
	public FareInfo getFare() {
		return Fare;
	}

	public void setFare(FareInfo fare) {
		Fare = fare;
	}

	
	public void setFare(String fareValue)
	{
		// Creates a FareInfo only if none exists, so other fields of an existing fare are kept
		// while type and value are overwritten.
		if( Fare == null ) Fare = new FareInfo();
		Fare.setFareType("2");
		Fare.setValue(fareValue);
	}
	
		public boolean isOrderable() {
			return Orderable;
		}

		public void setOrderable(boolean orderable) {
			Orderable = orderable;
		}

	/**
	 * Package-private; CREATOR uses it to restore the parceled total.
	 */
	void setAmount(String amount){
		Amount = amount;
	}
	
	@Override
	public String getAmount() { /*购物车商品总价*/
		// With items present the total is recomputed from the stores, e.g. "12.5" and "7.5" sum to
		// 20.0 before PriceDecimalFormat; the local double shadows the field, so the stored Amount
		// is left unchanged.
		if (Amount != null && (getPurchasAbles()==null || getPurchasAbles().size()==0))
			return Amount;
		else{
			double Amount = 0;
			Cates = getCates();
			if (Cates != null) {
				for (ExpandablePurchaseSheet info : Cates){
					Amount = Amount + DataConverter.parseDouble(info.getAmount());
				}
			}
			return DataConverter.PriceDecimalFormat(Amount + "");
		}
	}
	
	@Override
	public String getOriginAmount() { /*购物车商品总原价*/
		// Same pattern as getAmount, summing each store's original price.
		if (Amount != null && (getPurchasAbles()==null || getPurchasAbles().size()==0))
			return Amount;
		else{
			double Amount = 0;
			Cates = getCates();
			if (Cates != null) {
				for (ExpandablePurchaseSheet info : Cates){
					Amount = Amount + DataConverter.parseDouble(info.getOriginAmount());
				}
			}
			return DataConverter.PriceDecimalFormat(Amount + "");
		}
	}
	
	@Override
	public String getSpareAmount() { /*购物车商品总节省金额*/
		// Same pattern as getAmount, summing each store's saved amount.
		if (Amount != null && (getPurchasAbles()==null || getPurchasAbles().size()==0))
			return Amount;
		else{
			double Amount = 0;
			Cates = getCates();
			if (Cates != null) {
				for (ExpandablePurchaseSheet info : Cates){
					Amount = Amount + DataConverter.parseDouble(info.getSpareAmount());
				}
			}
			return DataConverter.PriceDecimalFormat(Amount + "");
		}
	}

	@Override
	public int getCount() {
	    Cates = getCates();
	    if (Cates == null) return 0;
	    int count = 0;
	    for (ExpandablePurchaseSheet info : Cates){
	        count += info.getCount();
	    }
	    return count;
	}
	
	
	/**
	 * Checks each in-stock item of the chosen store against the whole cart and returns a fixed
	 * prompt on the first selected conflict; an empty string means no conflict.
	 */
	public String checkSelectCate(int selectedPosition) {
		Cates = getCates();
        if (Cates == null) return "";
        ExpandablePurchaseSheet cate = Cates.get(selectedPosition);
        if(cate == null) return "";
        List<PurchasAble> selectinglist = cate.getPurchasAbles();
        if (selectinglist == null) return "";
        for (PurchasAble selectingpearl : selectinglist) {
            Inventory inventory = selectingpearl.getCurInventory();
            if(inventory == null || inventory.getReserve() <= 0) continue;
            for (PurchasAble pearl : PurchasAbles) {
                if (isNeedReplacePurchasAble(selectingpearl, pearl) && pearl.isBuyable()) {
                    return "\u60a8\u6240\u9009\u62e9\u7684\u5546\u54c1\u5df2\u7ecf\u88ab\u9009\u4e2d\uff0c\u662f\u5426\u66ff\u6362\uff1f";
                }
            }
        }
        return "";
	}

	/**
	 * Selects every in-stock item of the store and deselects conflicting items elsewhere;
	 * out-of-stock items keep their state.
	 */
	public void replaceSelectedCate(int selectedPostion) {
		Cates = getCates();
        if(Cates == null) return;
        ExpandablePurchaseSheet cate = Cates.get(selectedPostion);
        List<PurchasAble> selectinglist = cate.getPurchasAbles();
        if(selectinglist == null) return;
        for (PurchasAble selectingpearl : selectinglist) {
            Inventory inventory = selectingpearl.getCurInventory();
            if (inventory == null || inventory.getReserve() <= 0)  continue;
            selectingpearl.setBuyable(true);
            for (PurchasAble pearl : PurchasAbles) {
                if (isNeedReplacePurchasAble(selectingpearl, pearl) && pearl.isBuyable()) {
                    pearl.setBuyable(false);
                }
            }
        }
	}

	/**
	 * Single-item variant; the prompt includes the brand name of the conflicting item.
	 */
	public String checkSelectCate(int selectedGroupPosition, int selectedChildPosition) {
	    Cates = getCates();
        if (Cates == null) return "";
        ExpandablePurchaseSheet cate = Cates.get(selectedGroupPosition);
        List<PurchasAble> selectinglist = cate.getPurchasAbles();
        if (selectinglist == null) return "";
        PurchasAble selectingpearl = selectinglist.get(selectedChildPosition);
        if (selectingpearl == null) return "";
        Inventory inventory = selectingpearl.getCurInventory();
        if(inventory == null || inventory.getReserve() <= 0) return "";
        for (PurchasAble pearl : PurchasAbles) {
            if (isNeedReplacePurchasAble(selectingpearl, pearl) && pearl.isBuyable()) {

                return "\u60a8\u6240\u9009\u62e9\u7684\u5546\u54c1\u5df2\u7ecf\u5728" + pearl.getBrandName() + "\u88ab\u9009\u4e2d\uff0c\u662f\u5426\u66ff\u6362\uff1f";
            }
        }
	    return "";
	}

	/**
	 * Selects one in-stock item and deselects its conflicts; an out-of-stock item leaves the
	 * selection unchanged.
	 */
	public void replaceSelectedCate(int selectedGroupPosition, int selectedChildPosition) {
		Cates = getCates();
        if (Cates == null) return;
        ExpandablePurchaseSheet cate = Cates.get(selectedGroupPosition);
        List<PurchasAble> selectinglist = cate.getPurchasAbles();
        if (selectinglist == null) return;
        PurchasAble selectingpearl = selectinglist.get(selectedChildPosition);
        if (selectingpearl == null) return;
        Inventory inventory = selectingpearl.getCurInventory();
        if (inventory == null || inventory.getReserve() <= 0) return;
        selectingpearl.setBuyable(true);
        for (PurchasAble pearl : PurchasAbles) {
            if (isNeedReplacePurchasAble(selectingpearl, pearl) && pearl.isBuyable()) {
                pearl.setBuyable(false);
            }
        }
	}
	
	// 同一商品（PearlId2相同）在不同商家处时需要替换
	public boolean isNeedReplacePurchasAble(PurchasAble pearl,PurchasAble otherpearl){
	    String pearlname = pearl.getBrandName();
	    String PearlId2 = pearl.getPearlId2();
	    String otherpearlname = otherpearl.getBrandName();
	    String otherPearlId2 = otherpearl.getPearlId2();
	    
        if (pearlname == null) pearlname = "";
        if (PearlId2 == null) PearlId2 = "";
        if (otherpearlname == null) otherpearlname = "";
        if (otherPearlId2 == null) otherPearlId2 = "";
        
        return (!pearlname.equals(otherpearlname)) && PearlId2.equals(otherPearlId2);
	}
	
	@Override
	public String getSubTitle() {
		return null;
	}

	/**
	 * True as soon as any store reports a buyable count above zero.
	 */
	public boolean isAtLeastOnePearlCanBuy() {
		Cates = getCates();
		if (Cates == null) return false;
		for (ExpandablePurchaseSheet sheet : Cates){
		    if (sheet.getCanBuyCount() > 0) return true;
		}
		return false;
	}

	public void removePearl(PurchasAble pearl) {
		if(PurchasAbles != null)
		{
			// Nulling Cates forces the next getCates to regroup without the removed item.
			PurchasAbles.remove(pearl);
			Cates = null;
		}
	}
	
	
	public boolean isIsneedefault() {
        return isneedefault;
    }


    public void setIsneedefault(boolean isneedefault) {
        this.isneedefault = isneedefault;
    }
    
    /**
     * Releases every item and drops both lists, after which getCates returns null and the count
     * methods return 0.
     */
    public void Release() {
        if(PurchasAbles !=null)
        {
            for(PurchasAble info: PurchasAbles) {
                info.Release();
            }
            
            PurchasAbles.clear();
            PurchasAbles = null;
        }
        
        if(Cates != null){
            Cates.clear();
            Cates = null;
        }
        Fare = null;
    }
	    

	/**
	 * Emits only PearlId2 values, in list order.
	 */
	public static JSONArray makeJsonforCompare(List<PurchasAble> list){//根据购物车生成自定义的JSONArray对象
		JSONArray Array = new JSONArray();
		int size = list.size();
		for(int i=0 ; i<size ; i++){
			PurchasAble tmp = list.get(i);
			Array.put(tmp.getPearlId2());
		}
		return Array;
	}

	/**
	 * Wraps the list in a temporary sheet so the same grouping and JSON code applies.
	 */
	public static JSONArray makeJsonforCheckInventory(List<PurchasAble> selectedList) {
	    ShoppingSheet sheet = new ShoppingSheet();
	    sheet.setPurchasAbles(selectedList);
		return makeJsonforCheckInventory(sheet);
	}
	
	/**
	 * Builds one object per store with items, meid and an optional remark, sends it to one of two
	 * arrays by the first item's brand type, and wraps each non-empty array with its ordertype
	 * code.
	 */
	private static JSONArray makeJsonforCheckInventory(ShoppingSheet sheet) {//这个才是下单提交订单所需要的json格式
	    JSONArray OrderArray = null;  
	    JSONArray rootArray  = new JSONArray();
	    if(sheet == null) return rootArray;
	    // Turning default mode off keeps grouping from resetting the selection and counts of the
	    // items being submitted.
	    sheet.setIsneedefault(false);
	    List<ExpandablePurchaseSheet> cates = sheet.getCates();
	    if (cates == null) return rootArray;
	    JSONArray ShoppingGuideOrderArray =  null;//两种角色的订单
        JSONArray FranchiserOrderArray    =  null;
		try {
		    ShoppingGuideOrderArray = new JSONArray();
		    FranchiserOrderArray    = new JSONArray();
			for (ExpandablePurchaseSheet cate : cates){
				JSONObject store    = new JSONObject();
				StorePurchasAbleSheet pearlSheet = (StorePurchasAbleSheet)cate;
				List<PurchasAble> PurchasAbles   = pearlSheet.getPurchasAbles();
				if(pearlSheet.getSize() > 0)
				{
    				switch (PurchasAbles.get(0).getBrandType()) {
                        case WccBrandItem.BrandType.PEARL://导购
                            OrderArray = ShoppingGuideOrderArray;
                            break;
                        case WccBrandItem.BrandType.PEARL_IN_Franchiser://加盟店
                            OrderArray = FranchiserOrderArray;
                            break;
                        default:
                            break;
                    }
    				
    				JSONArray pearlsArray = new JSONArray();
    				for (PurchasAble purchase : PurchasAbles){
    					pearlsArray.put(makePurchasAbleJson(purchase));
    				}
    				store.put("items",pearlsArray);
    				store.put("meid", pearlSheet.getId());
    				if (pearlSheet.getAppraisal()!=null && Validator.isEffective(pearlSheet.getAppraisal().getAppraisalContent()))
    				    store.put("remark", pearlSheet.getAppraisal().getAppraisalContent());
    				if(OrderArray != null) OrderArray.put(store);
				}
			}
			
			// Empty arrays are omitted, so rootArray may contain zero, one or two order objects.
			if (ShoppingGuideOrderArray != null && ShoppingGuideOrderArray.length() > 0){
                JSONObject ShoppingGuideOrderObj = new JSONObject();
                ShoppingGuideOrderObj.put("ordertype", "6");
                ShoppingGuideOrderObj.put("ordervalue", ShoppingGuideOrderArray);
                rootArray.put(ShoppingGuideOrderObj);
            }
            if (FranchiserOrderArray != null && FranchiserOrderArray.length() > 0){
                JSONObject FranchiserOrderObj = new JSONObject();
                FranchiserOrderObj.put("ordertype", "5");
                FranchiserOrderObj.put("ordervalue", FranchiserOrderArray);
                rootArray.put(FranchiserOrderObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return rootArray;
	}
	


	/**
	 * Delegates with this cart; orderType is not read.
	 */
	public JSONArray makeJsonforOrderCommit(int orderType){
		return makeJsonforCheckInventory(this);
	}
	
	/**
	 * If reading the inventory id or count throws, the partly filled object is still returned.
	 */
	private static JSONObject makePurchasAbleJson(PurchasAble purchase){
		JSONObject item = new JSONObject();
		try {
			item.put("iid", purchase.getCurInventory().getID());
			item.put("count", purchase.getPurchaseCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	@Override
	public int getCanBuyCount() {
		Cates = getCates();
        if (Cates == null) return 0;
        int used = 0;
        for (ExpandablePurchaseSheet info : Cates){
            used += ((StorePurchasAbleSheet)info).getPearlsCount();
        }
        return used;
	}
	/**
	 * Reads in the same order that writeToParcel writes; Cates is not parceled and is rebuilt on
	 * demand, and fields other than amount, fare and items keep their defaults.
	 */
	public static final Parcelable.Creator<ShoppingSheet> CREATOR = new Parcelable.Creator<ShoppingSheet>(){  
        @Override  
        public ShoppingSheet createFromParcel(Parcel source) { 
        	ShoppingSheet info = new ShoppingSheet();
        	String[] Strdata = new String[1];
            source.readStringArray(Strdata);
            info.setAmount(Strdata[0]);
            info.setFare((FareInfo)source.readParcelable(FareInfo.class.getClassLoader()));
            List<PurchasAble> purchasAbles = new ArrayList<PurchasAble>();
            source.readTypedList(purchasAbles, PurchasAble.CREATOR);
            info.setPurchasAbles(purchasAbles);
            return info;
        }

        @Override  
        public ShoppingSheet[] newArray(int size) { 
            return new ShoppingSheet[size];
        }
	};  
	
	@Override
	public int describeContents() {
	   return 0;
    }
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // getAmount returns the computed total when items exist, so the restored Amount holds the
	    // total at write time.
	    String[] Strdata = new String[1];
	    Strdata[0] = getAmount();
	    dest.writeStringArray(Strdata);
        dest.writeParcelable(getFare(), flags);
        dest.writeTypedList(getPurchasAbles());
	}

	@Override
	public List<Object> getChildInfos() {
	    // Copies the store sheets into an Object list for the expandable view.
	    List<Object> objs = new ArrayList<Object>();
	    for (Object obj : getCates()){
	        objs.add(obj);
	    }
		return objs;
	}

	@Override
	public int getSize() {
		// Number of store groups.
		return getCates()!=null ? getCates().size() : 0;
	}

	@Override  
    public String getTitle() {
        return null;
    }  
	
	public int getAllPearlsSize() {
		return PurchasAbles != null ? PurchasAbles.size() : 0;  /*购物车商品总数量*/
	}


	@Override
	public boolean isSelectedAll() {
		boolean result = false;
		for (PurchasAble info : PurchasAbles){
		    Inventory inventory = info.getCurInventory();
		    if (inventory !=null && inventory.getReserve() > 0){
		        if (!info.isBuyable()) {
		            result = false;
		            break;
		        }else{
		            result = true;
		        }
		    }
		}
		return result;
	}
	
}
