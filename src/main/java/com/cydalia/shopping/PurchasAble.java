/*
 * Models a purchasable item built on PearlBaseInfo that holds several inventory variants keyed by
 * category key, one of them the current inventory. Price, count, coupon, fare and rush-sale
 * getters read that current inventory and fall back to defaults when it is unset. Static parsers
 * fill an existing instance from a goods-detail response, an order line or a cart response.
 * Parceling writes a 14-string array, then the current inventory, then the user comment; CREATOR
 * must read them back in that same order, and clone round-trips through a Parcel. The sorted store
 * labels and category keys are built lazily and cached.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances order by their current inventory, using Inventory's own compareTo; an item with no
 * current inventory sorts last.
 */
public class PurchasAble extends PearlBaseInfo implements Parcelable, Comparable<PurchasAble>{

	static final String TAG = "PurchasAble";
	
	String Message;
	String ErrorType;
	
	String mSellerPhone;
	
	AppraisalInfo Appraisal;
	BehaviorInfo  UserComment;
	
	boolean needLogin = false;
	
	boolean hasAdditionalComment = false;
	
	/**
	 * Keyed by each inventory's category key, so a later inventory with the same key replaces an
	 * earlier one.
	 */
	HashMap<String, Inventory> mInventoryHashMap = new HashMap<String, Inventory>();
	
	/**
	 * The selected variant. When it is null, most purchase getters return null, 0, -1 or "1"
	 * instead of its values.
	 */
	Inventory mCurInventory;
	
	/**
	 * Both arrays are built from the map on first request and kept until Release nulls them, so
	 * inventories added after the first request do not appear in them.
	 */
	String[] mCateKeys;
	String[] mStores;
	
	/**
	 * CREATOR relies on this constructor, so every unparceled item starts out buyable.
	 */
	public PurchasAble(){
		super();
		setBuyable(true);
	}
	
	/**
	 * Copies the identity, brand, image and buyable fields from another base info. A null argument
	 * leaves only what super() sets, and this constructor does not force buyable.
	 */
	public PurchasAble(PearlBaseInfo mPBI) {
		super();

		if (mPBI != null) {
			setPearlId1(mPBI.getPearlId1());
			setPearlId2(mPBI.getPearlId2());
			setPearlId3(mPBI.getPearlId3());
			setPearlName(mPBI.getPearlName());
			setBrandId(mPBI.getBrandId());
			setBrandId2(mPBI.getBrandId2());
			setBrandName(mPBI.getBrandName());
			setBrandName2(mPBI.getBrandName2());
			setBrandType(mPBI.getBrandType());
			setImageUrl(mPBI.getImageUrl(), 9, true);
			setBuyable(mPBI.isBuyable());
		}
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


	/**
	 * Returns the current inventory's reserve, or -1 when none is selected.
	 */
	public int getTotalCount() {
		return mCurInventory == null ? -1: mCurInventory.getReserve();
	}


	/**
	 * Sorts the inventories by their natural order and builds one label per entry as supplier
	 * name, four spaces, currency symbol and lower price. For example, supplier "A", symbol "¥"
	 * and price "9.9" give "A    ¥9.9". An empty map leaves the cache null, so this returns null.
	 */
	public String[] getStores() {
		if (mStores == null){ 
			ArrayList<Inventory > localStoreList = new ArrayList<Inventory>();
			localStoreList.addAll(mInventoryHashMap.values());
			Collections.sort(localStoreList);
			int numlist = localStoreList.size();
			if (numlist > 0 ) {
				int index = 0;
				mStores = new String[numlist];
				Inventory tmpStore = null;
				for (Iterator<Inventory> iterator = localStoreList.iterator(); iterator.hasNext();) {
					tmpStore = iterator.next(); 
					mStores[index++] = tmpStore.getSupplier().getName()
					+ "    " + tmpStore.getCurrencySymbol() + tmpStore.getLowerPrice();
				}
			}
			localStoreList.clear();
		}
		return mStores;
	}


	/**
	 * Uses the same sort as getStores and getStyles, so index i of each array refers to the same
	 * inventory. That lets a selection index from one list pick the key in this one.
	 */
	public String[] getCateKeys() {
		if(mCateKeys == null ) {
			ArrayList<Inventory > localStoreList = new ArrayList<Inventory>();
			localStoreList.addAll(mInventoryHashMap.values());
			Collections.sort(localStoreList);;
			int numlist = localStoreList.size();
			if (numlist > 0 ) {
				mCateKeys = new String[numlist];
				Inventory tmpStore = null;
				for (int index = 0; index < numlist; index++) {
					tmpStore = localStoreList.get(index); 
					mCateKeys[index] = tmpStore.getCateKey();
				}
			}
			localStoreList.clear();
		}
		return mCateKeys;
	}

	
	/**
	 * Unlike the two methods above, this result is not cached and is rebuilt on every call. It
	 * returns null when there are no inventories.
	 */
	public String[] getStyles() {
		String[] styles = null;
		ArrayList<Inventory > localStoreList = new ArrayList<Inventory>();
		localStoreList.addAll(mInventoryHashMap.values());
		Collections.sort(localStoreList);;
		int numlist = localStoreList.size();
		if (numlist > 0 ) {
			styles = new String[numlist];
			Inventory tmpStore = null;
			for (int index = 0; index < numlist; index++) {
				tmpStore = localStoreList.get(index); 
				styles[index] = tmpStore.getCurStyle();
			}
		}
		localStoreList.clear();
		return styles;
	}


	/**
	 * An unknown or null key yields null here, which sends the call into the other overload's
	 * fallback branch.
	 */
	public void setCurInventory(String cateKey) {
		setCurInventory(mInventoryHashMap.get(cateKey));
	}

	
	/**
	 * Selecting an inventory also puts it into the map under its own key and copies its higher and
	 * lower price info onto the base item.
	 */
	public void setCurInventory(Inventory cateInfo) {
		if(cateInfo != null){ 
			mInventoryHashMap.put(cateInfo.getCateKey(), cateInfo);
			mCurInventory = cateInfo;
			setHigherPriceInfo(cateInfo.getHigherPriceInfo());
			setLowerPriceInfo(cateInfo.getLowerPriceInfo());
		} else {
			// fall back to the first inventory in sorted order
			String[] keys = getCateKeys();
			// The recursive call receives a non-null inventory, so it takes the first branch and
			// the recursion stops. An empty map leaves the current inventory unchanged.
			if (keys != null && keys.length > 0) {
				Inventory finfo = mInventoryHashMap.get(keys[0]);
				if (finfo != null) {
					setCurInventory(finfo);
				}
			}
		}
	}


	public Inventory getCurInventory() {
		return mCurInventory;
	}

	
	public Inventory getInventory(String cateKey) {
		return mInventoryHashMap.get(cateKey);
	}

	
	/**
	 * Stores the inventory under the given key, which may differ from the inventory's own category
	 * key.
	 */
	public void putInventory(String cateKey, Inventory cateInfo) {
		mInventoryHashMap.put(cateKey, cateInfo);
	}
	
	
	public void putInventory(Inventory cateInfo) {
		if(cateInfo != null ) {
			mInventoryHashMap.put(cateInfo.getCateKey(), cateInfo);
		}
	}
	
	
	/**
	 * Each element's array index becomes its sort weight. A later element whose category key
	 * matches an earlier one replaces it in the map.
	 */
	public void parserInventorys(JSONArray Array) {
		if(Array != null ) {
			int inventorySize = Array.length();
			Inventory mInventory = null;
			JSONObject Item = null;
			for (int k = 0; k < inventorySize; k++ ){
				mInventory = new Inventory();								
				mInventory.setSortWeight(k);
				Item = Array.getJSONObject(k);
				mInventory.parserFruitInventory(Item);
				putInventory(mInventory);
			}
		}
	}
	
	/**
	 * Output follows the order of getCateKeys. Keys with no inventory are skipped, and an empty
	 * map gives an empty array.
	 */
	public JSONArray makeFruitInventorysJSONArray(){
		JSONArray	inventorysArray = new JSONArray();
		String[] cateKeys = getCateKeys();
		if (cateKeys != null) {
			Inventory FruitInventory = null; 
			for (String cateKey : cateKeys) {
				FruitInventory = getInventory(cateKey);
				if (FruitInventory != null) {
					inventorysArray.put(FruitInventory.makeFruitInventoryJSONObject());
				}
			}
		}
		return inventorysArray;
	}
	
	
	public AppraisalInfo getAppraisal() {
		return Appraisal;
	}

	public void setAppraisal(AppraisalInfo appraisal) {
		Appraisal = appraisal;
	}


	public BehaviorInfo getUserComment() {
		return UserComment;
	}

	public void setUserComment(BehaviorInfo userComment) {
		UserComment = userComment;
	}

    
    public String getDiscount(){
        return mCurInventory == null ? null : mCurInventory.getDiscount();
    }

    
    @Override
    public boolean isRushable(){
        // With no current inventory, the base item's own rush flag is used.
        return mCurInventory == null ? super.isRushable() : mCurInventory.isRushable(); 
    }
    
    
    public int getRushStartTime(){
        return mCurInventory == null ? 0 : mCurInventory.getRushStartTime(); 
    }
    
    
    public int getRushEndTime(){
        return mCurInventory == null ? 0 : mCurInventory.getRushEndTime(); 
    }
    
    
	public String getPurchasePrice(){
		return mCurInventory == null ? null : mCurInventory.getLowerPrice();
	}
	
	
	public String getPurchaseHigherPrice(){
		return mCurInventory == null ? null : mCurInventory.getHigherPrice();
	}
	
	
	public String getCategory(){
		return mCurInventory == null ? null : mCurInventory.getCurStyle();
	}

	
	public FareInfo getCurFare(){
		return mCurInventory == null ? null : mCurInventory.getCurFare();
	}
	

	public String getCurSpec(){
		return mCurInventory == null ? null : mCurInventory.getSpec();
	}

    
	public String getPurchaseCount(){
		return mCurInventory == null ? "1" : mCurInventory.getPurchaseCount();
	}
	

	public void setPurchaseCount(String count){
		if(mCurInventory != null ) {
			mCurInventory.setPurchaseCount(count);
		}
	}
	
	
	/**
	 * A shopping-order coupon with an effective lower price replaces the computed total. Otherwise
	 * the total is price times count passed to GetDouble2; for example, price "12.5" and count "3"
	 * give 37.5.
	 */
	public String getPurchaseAmount(){
		CouponInfo coupon = getCoupon();
		if(coupon != null && CouponInfo.CouponType.ShoppingOrderCoupon == coupon.getCouponType() && Validator.isEffective(coupon.getLowerPrice())){
			return coupon.getLowerPrice();
		}
		return DataConverter.GetDouble2(DataConverter.parseDouble(getPurchasePrice()) 
				* DataConverter.parseInt(getPurchaseCount()));
	}
	
	
	/**
	 * Mirrors getPurchaseAmount, using the coupon's higher price and the inventory's higher price
	 * instead.
	 */
	public String getPurchaseOriginAmount(){
		CouponInfo coupon = getCoupon();
		if(coupon != null && CouponInfo.CouponType.ShoppingOrderCoupon == coupon.getCouponType() && Validator.isEffective(coupon.getHigherPrice())){
			return coupon.getHigherPrice();
		}
		return DataConverter.GetDouble2(DataConverter.parseDouble(getPurchaseHigherPrice()) 
				* DataConverter.parseInt(getPurchaseCount()));
	}

	
	/**
	 * Returns the origin amount minus the amount, never below zero, as a string made by double
	 * concatenation. For example, 40 and 37.5 give "2.5", and a negative difference gives "0.0".
	 */
	public String getPurchaseSpareAmount(){
		double spareAmout = DataConverter.parseDouble(getPurchaseOriginAmount())
				- DataConverter.parseDouble(getPurchaseAmount());
		if (spareAmout < 0) {
			spareAmout = 0;
		}
		return spareAmout + "";
	}

	
	public String getSellerPhone() {
		return mSellerPhone;
	}

	public void setSellerPhone(String sellerPhone) {
		mSellerPhone = sellerPhone;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}


	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}


	public boolean hasAdditionalComment() {
		return hasAdditionalComment;
	}

	
	public void sethasAdditionalComment(boolean hasAdditionalComment) {
		this.hasAdditionalComment = hasAdditionalComment;
	}
	
	
	// Key format: brandType@brandId2@[inventoryId@]pearlId
	public String getKey(){
		// Example: brand type 2, brandId2 "m1", inventory id "i9" and pearlId3 "p3" give
		// "2@m1@i9@p3". A PEARL brand uses pearlId1 in place of pearlId3, and with no inventory
		// the result is "2@m1@p3".
		int brandType = getBrandType(); 
		
		String id = getPearlId3();
		
		if(getCurInventory() != null) {
			id = getCurInventory().getID() + "@"  + getPearlId3();
			
			if( WccBrandItem.BrandType.PEARL == getBrandType() ){
				id = getCurInventory().getID() + "@" + getPearlId1();
			}
		}
		
		return brandType + "@" + getBrandId2() + "@" + id;
	}
	
	
	/** The goods and its current inventory together, as "pearlId3@inventoryId". */
	public String getCombinID(){
		return getCurInventory() == null ? getPearlId3() : getPearlId3() + "@" + getCurInventory().getID();
	}

	public List<MallGroupInfo> getOtherMalls(){
		return mCurInventory == null ? null : mCurInventory.getOtherMalls();
	}

	/** A copy made through the parcel, as another screen gets it. */
	@Override
	public PurchasAble clone(){
		// The parcel comes from the pool and must be rewound to position 0 before reading and
		// recycled afterwards. The copy carries only the parceled fields: the 14 strings, the
		// current inventory and the user comment. Other inventories, the appraisal and the
		// messages are not copied.
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PurchasAble copy = CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	public CouponInfo getCoupon(){
		return mCurInventory == null ? null : mCurInventory.getCoupon();
	}


	@Override
	public void Release() {
		// Releases every inventory and the user comment before dropping references, then clears
		// both caches.
		super.Release();
		if (mInventoryHashMap != null) {
			for(Map.Entry<String, Inventory> entity : mInventoryHashMap.entrySet()){
		    	entity.getValue().Release();
		    }
			mInventoryHashMap.clear();
			mInventoryHashMap = null;
		}
		if (UserComment != null) {
			UserComment.Release();
			UserComment = null;
		}
		mStores = null;
		mCateKeys = null;
		
		Appraisal=null;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Array positions are the contract with CREATOR, which reads them by index. CREATOR skips
		// index 5, the total count.
		String[] Strdata = new String[]{
				getPearlId3(),
				getPearlName(),
				getBrandId2(),
				getBrandName(),
				getImageUrl(),
				getTotalCount()+"",
				getPurchaseCount(),
				getBrandType() + "",
				getBrandId(),
				getSpecialUrl(),
				getPearlId2(),
				getPearlId1(),
				getBrandName2(),
				getDrawableResid() +""
		};
		dest.writeStringArray(Strdata);  
		
		// These two parcelables follow the string array, and CREATOR reads them in this same
		// order.
		dest.writeParcelable(mCurInventory, flags);
		dest.writeParcelable(getUserComment(), flags);
	}
	
	public final static Parcelable.Creator<PurchasAble> CREATOR = new Creator<PurchasAble>() 
	{
		@Override
		public PurchasAble createFromParcel(Parcel source)
		{ 
			PurchasAble sb = new PurchasAble();
			// Sized to match the 14 entries the writer puts into the array.
			String[] Strdata = new String[14];			
			source.readStringArray(Strdata); 
			
			Inventory cateInfo = source.readParcelable(Inventory.class.getClassLoader()); 
			// Runs before setPurchaseCount below so that the count is stored on this inventory. A
			// null inventory triggers the fallback, which does nothing on the empty map of a fresh
			// item.
			sb.setCurInventory(cateInfo);
			
			BehaviorInfo userComment = source.readParcelable(BehaviorInfo.class.getClassLoader());
			sb.setUserComment(userComment);
			
			// A failure here is only printed, so the returned item may have some of its fields
			// filled and others left at their defaults.
			try {
				sb.setPearlId3( Strdata[0]);
				sb.setPearlName( Strdata[1]);
				sb.setBrandId2( Strdata[2]);
				sb.setBrandName( Strdata[3]);
				sb.setImageUrl(Strdata[4], true);
				sb.setBuyable( true);
				sb.setPurchaseCount( Strdata[6]);
				sb.setBrandType(DataConverter.parseInt(Strdata[7]));
				sb.setBrandId(Strdata[8]);
				sb.setSpecialUrl(Strdata[9]);
				sb.setPearlId2(Strdata[10]);
				sb.setPearlId1(Strdata[11]);
				sb.setBrandName2(Strdata[12]);
				sb.setDrawableResid(DataConverter.parseInt(Strdata[13]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sb;
		}
		
		@Override
		public PurchasAble[] newArray(int size)
		{
			return new PurchasAble[size];
		};
	};
	
	
	/**
	 * Returns true only when errno, treated as "0" when absent, is "0" and parsing completes. Any
	 * exception records error type "254" with a fixed message and returns false.
	 */
	public static boolean parserInventories(String strJson, PurchasAble mOutPurchasAble) {

		if (strJson == null || "".equals(strJson) || mOutPurchasAble == null) {
			return false;
		}

		try {
			
			JSONObject Root = JSONObject.parseObject(strJson);

			mOutPurchasAble.setErrorType(Root.optString("errno","0"));
			mOutPurchasAble.setMessage(Root.optString("msg"));
			if ("0".equals(mOutPurchasAble.getErrorType())) {
				
				if (Root.has("pkid")) {
					mOutPurchasAble.setPearlId2(Root.optString("pkid"));
				}
				mOutPurchasAble.setPearlName(Root.optString("name"));
				mOutPurchasAble.setCommentsNum(Root.optString("cmtnum"));
 
				// Brand id comes from brid, else stid. Brand id 2 comes from meid, else zmid, and
				// zmid also fills the brand id when that is still not effective.
				if (Root.has("brid")) {
					mOutPurchasAble.setBrandId(Root.optString("brid"));
				}else if(Root.has("stid")){
					mOutPurchasAble.setBrandId(Root.optString("stid"));
				}
				
				if (Root.has("meid")) {
					mOutPurchasAble.setBrandId2(Root.optString("meid"));
				}else if (Root.has("zmid")) {
					mOutPurchasAble.setBrandId2(Root.optString("zmid"));
					
					if(!Validator.isEffective(mOutPurchasAble.getBrandId())){
						mOutPurchasAble.setBrandId(Root.optString("zmid"));
					}
				}
				
				if (Validator.isEffective(Root.optString("itid"))) {
					mOutPurchasAble.setPearlId3(Root.optString("itid"));
				}
				
				// Brand name comes from the first present field in this order: brand, bname,
				// stname, then shortname.
				if (Validator.isEffective(Root.optString("brand"))) {
					mOutPurchasAble.setBrandName(Root.optString("brand"));
				}else if (Validator.isEffective(Root.optString("bname"))) {
					mOutPurchasAble.setBrandName(Root.optString("bname"));
				}else if(Root.has("stname")){
					mOutPurchasAble.setBrandName(Root.optString("stname"));
				}else if(Root.has("shortname")){
					mOutPurchasAble.setBrandName(Root.optString("shortname"));
				}
				
				if (Root.has("mename")) {
					mOutPurchasAble.setBrandName2(Root.optString("mename"));
				}
				
				// These flags are read once from the root and then applied to every parsed choice.
				boolean bHasRushAttr = false;
				boolean bHasBuyableAttr = false;
				boolean bHasFreightPoint = false;
				if (Validator.isEffective(Root.optString("starttime"))
						&& Validator.isEffective(Root.optString("endtime"))) {
					bHasRushAttr = true;
				}
				
				// The presence of "type" makes each choice rushable only for the values "3" or
				// "5". A PEARL brand is also forced buyable.
				if (Root.has("type")) {
					bHasBuyableAttr = true;
					if(WccBrandItem.BrandType.PEARL == mOutPurchasAble.getBrandType()){
						mOutPurchasAble.setBuyable(true);
					}
				}
				
				if (Root.has("freight_point")) {
					bHasFreightPoint = true;
				}
				
				JSONArray Array = Root.optJSONArray("choices");
				// choices
				if(Array != null) {
					Inventory finventory = null;
					JSONObject Item = null;
					int fruitInventorySize = Array.length();
					// Each choice gets its index as sort weight. Only choices that
					// Inventory.parser accepts are stored and receive the supplier phone, rush
					// times and freight fare.
					for (int k = 0; k < fruitInventorySize; k++){
						finventory = new Inventory();
						finventory.setSortWeight(k);
						Item = Array.getJSONObject(k);
						if (Inventory.parser(Item, finventory)) {
							mOutPurchasAble.putInventory(finventory);
							
							StoreInfo mSupplier = finventory.getSupplier();
							if (mSupplier == null) {
								mSupplier = new StoreInfo();
							}
							mSupplier.setPhone(Root.optString("phone"));
							finventory.setSupplier(mSupplier);
							
							if (bHasBuyableAttr) {
								finventory.setRushable("3".equals(Root.optString("type"))
										|| "5".equals(Root.optString("type")) );
							}
							
							if (bHasRushAttr) {
								finventory.setRushTimes(Root.optInt("starttime"),
										Root.optInt("endtime"));
							}
							if (bHasFreightPoint) {
								FareInfo mFreightFee = new FareInfo();
								mFreightFee.setFareType("1");
								mFreightFee.setValue(Root.optString("freight_point"));
								finventory.setCurFare(mFreightFee);
							}
						}
						
						// The coupon steps run for every choice, whether or not it parsed. Any
						// marule value other than "0" attaches a franchiser promotion coupon.
						if(!"0".equals(Root.optString("marule"))){
							CouponInfo coupon = new CouponInfo();
							coupon.setCouponType(CouponInfo.CouponType.FranchiserPromosCoupon);
							coupon.setName(Root.optString("prefix"));
							coupon.setDescription(Root.optString("mactivity"));
							coupon.setLowerLimit(Root.optString("maparameter"));
							
							finventory.setCoupon(coupon);
						}
						
						// A coupons object replaces the coupon set above. Type "1" makes it a
						// guide-brand coupon identified by sourceid; otherwise it is a guide
						// coupon identified by gbid.
						if (Root.has("coupons")) {
						
							JSONObject item = Root.optJSONObject("coupons");
							if (item != null) {
								CouponInfo coupon = new CouponInfo();
								coupon.setCouponType(CouponInfo.CouponType.GuideCoupon);
								coupon.setID(item.optString("gbid"));
								if ("1".equals(item.optString("type"))){
									coupon.setCouponType(CouponInfo.CouponType.GuideBrandCoupon);
									coupon.setID(item.optString("sourceid"));
								}
								coupon.setName(item.optString("text"));
								finventory.setCoupon(coupon);
							}
						}
						
					}
					// Selects the first inventory in sorted order as the current one.
					if (fruitInventorySize > 0) {
						mOutPurchasAble.setCurInventory(mOutPurchasAble.getCateKeys()[0]); 
					}
				}
				
				// For a WebPearl item with oprice or dprice, the root object itself is parsed as
				// an inventory and becomes current, replacing the choice selected above.
				if( WccBrandItem.BrandType.WebPearl == mOutPurchasAble.getBrandType()
						&& (Root.has("oprice") || Root.has("dprice"))){
					Inventory finventory = new Inventory();
					finventory.setSortWeight(0);
					if(Inventory.parser(Root, finventory)){
						mOutPurchasAble.setCurInventory(finventory);
					}
				}
				
				mOutPurchasAble.setIsFollowed("1".equals(Root.optString("isfav")));
				mOutPurchasAble.setSellerPhone(Root.optString("phone"));
				mOutPurchasAble.setDescrip(Root.optString("subimgtext"));
				
				if (Root.has("imgs")) {
					
					// Each effective URL becomes an ImageAble, and the first one also becomes the
					// item's main image. Failures in this block are only printed and do not fail
					// the whole parse.
					try {
						JSONArray imgArray = Root.getJSONArray("imgs");
						int size = imgArray.length();
						String url = null;
						ArrayList<ImageAble> pics = new ArrayList<ImageAble>();
						for (int i = 0; i < size; i++) {
							url=imgArray.getString(i);
							if (Validator.isEffective(url)) {
								ImageAble mPic=new ImageAble();
								mPic.setDirPath(FileManager.getExBrandImagesPath(), FileManager.getInnerImagesPath());
								mPic.setImageUrl(url, 9,  true);
								pics.add(mPic);
							}
						}
						mOutPurchasAble.setPearlPics(pics);
						if (pics.size() > 0) {
							mOutPurchasAble.setImageUrl(pics.get(0).getImageUrl(), true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				
				// The supplier file is deleted on every successful parse and rewritten only when
				// store or stores is present. This keeps a previous item's stores from remaining
				// in the file. Either array is saved under the key "store".
				FileManager.deleteFile(FileManager.getTmpDirPath() + "PearlSuppliers.wcc");
				if (Root.has("store") || Root.has("stores")) {
					JSONObject mSupplyJsonObject = new JSONObject();
					if (Root.has("store")) {
						mSupplyJsonObject.put("store", Root.optJSONArray("store"));
					}else if (Root.has("stores")) {
						mSupplyJsonObject.put("store", Root.optJSONArray("stores"));
					}
					FileManager.wOverride(FileManager.getTmpDirPath() + "PearlSuppliers.wcc", mSupplyJsonObject.toString());
				}

				// Once any of these fields is present, the reason note is always added, while the
				// detail and tip notes are added only when effective. ASCII and full-width colons
				// are stripped from titles, so "Reason:" becomes "Reason".
				if (Root.has("reason") || Validator.isEffective(Root.optString("detail"))
						|| Validator.isEffective(Root.optString("tip"))) {

					ArrayList<MediaInfo> notes = new ArrayList<MediaInfo>();
					MediaInfo purchaseNote;
					
					purchaseNote = new MediaInfo();
					purchaseNote.setTitle(Root.optString("reasontitle")
							.replaceAll("[：:]", ""));
					purchaseNote.setDescription(Root.optString("reason"));
					notes.add(purchaseNote);
					
					if (Validator.isEffective(Root.optString("detail"))) {
						purchaseNote = new MediaInfo();
						purchaseNote.setTitle(Root.optString("detailtitle")
								.replaceAll("[：:]", ""));
						purchaseNote.setDescription(Root.optString("detail"));
						notes.add(purchaseNote);
					}

					if (Validator.isEffective(Root.optString("tip"))) {
						purchaseNote = new MediaInfo();
						purchaseNote.setTitle(Root.optString("tiptitle")
								.replaceAll("[：:]", ""));
						purchaseNote.setDescription(Root.optString("tip"));
						notes.add(purchaseNote);
					}

					mOutPurchasAble.setNotes(notes);
				}
				
				// Both this branch and the next mark the item buyable and take url as the special
				// URL when it passes IsUrl2, falling back to a fixed address otherwise.
				if ("0".equals(Root.optString("ownsales"))) {
					mOutPurchasAble.setBuyable(true);
					if (Validator.IsUrl2(Root.optString("url"))) {
						mOutPurchasAble.setSpecialUrl(Root.optString("url"));
					} else {
						mOutPurchasAble.setSpecialUrl("www.shop-home.example");
					}
				}
				
				if( WccBrandItem.BrandType.WebPearl == mOutPurchasAble.getBrandType() && Root.has("url")){
					mOutPurchasAble.setBuyable(true);
					if (Validator.IsUrl2(Root.optString("url"))) {
						mOutPurchasAble.setSpecialUrl(Root.optString("url"));
					} else {
						mOutPurchasAble.setSpecialUrl("www.shop-home.example");
					}
				}
				mOutPurchasAble.setNeedLogin("1".equals(Root.optString("loginsw")));
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			mOutPurchasAble.setErrorType("254");
			mOutPurchasAble.setMessage("网络服务异常");
			return false;
		}
	}
	
	
	/**
	 * Fills one order line into the given item and returns false on a null argument or any
	 * exception. pkid also sets pearlId3 for PEARL_IN_MALL. The steps that follow overwrite
	 * pearlId3 in turn: bprid first, then the first present of itid, zitid, id, pppid or frid. For
	 * example, pkid "a" together with itid "b" ends as "b".
	 */
	public static boolean parserForShoppingOrder(JSONObject aJsonObject, PurchasAble mPurchasAble) {
		
		if (aJsonObject == null || mPurchasAble == null) {
			return false;
		}
		
		try {
			if (aJsonObject.has("name")) {
				mPurchasAble.setPearlName(aJsonObject.optString("name"));
			}else if (aJsonObject.has("itname")) {
				mPurchasAble.setPearlName(aJsonObject.optString("itname"));
			}
			
			if (aJsonObject.has("img")) {
				mPurchasAble.setImageUrl(aJsonObject.optString("img"),true);
			}else if (aJsonObject.has("showpic")) {
				mPurchasAble.setImageUrl(aJsonObject.optString("showpic"),true);
			}
			
			mPurchasAble.setPearlId1(aJsonObject.optString("pmid"));
			
			if (aJsonObject.has("pkid")) {
				mPurchasAble.setPearlId2(aJsonObject.optString("pkid"));
				if (WccBrandItem.BrandType.PEARL_IN_MALL == mPurchasAble.getBrandType()) {
					mPurchasAble.setPearlId3(aJsonObject.optString("pkid"));
				}
			}
			if (aJsonObject.has("bprid")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("bprid"));
			}
			if (aJsonObject.has("itid")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("itid"));
			}else if (aJsonObject.has("zitid")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("zitid"));
			}else if (aJsonObject.has("id")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("id"));
			}else if (aJsonObject.has("pppid")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("pppid"));
			}else if (aJsonObject.has("frid")) {
				mPurchasAble.setPearlId3(aJsonObject.optString("frid"));
			}
			
			mPurchasAble.setCurrencySymbolById(aJsonObject.optString("currency"));

				// Builds a single inventory with reserve taken from max, default 100. A state of
				// "0" forces the reserve to 0. The price comes from price, else oprice.
				Inventory mPurchase = new Inventory();
				mPurchase.setID(aJsonObject.optString("iid"));
				mPurchase.setCateKey(aJsonObject.optString("property"));
				mPurchase.setReserve(aJsonObject.optInt("max", 100));
				if("0".equals(aJsonObject.optString("state", "1"))){
					mPurchase.setReserve(0);
				}
				
				mPurchase.setSpec(aJsonObject.optString("unit"));
				if (aJsonObject.has("price")) {
					mPurchase.setLowerPrice(aJsonObject.optString("price"));
				} else {
					mPurchase.setLowerPrice(aJsonObject.optString("oprice"));
				}

				mPurchase.setCurFare(aJsonObject.optString("freight"));
				// Runs before the purchase count is set, since setPurchaseCount is ignored while
				// there is no current inventory.
				mPurchasAble.setCurInventory(mPurchase);

				if (aJsonObject.has("number")) {
					mPurchasAble.setPurchaseCount(aJsonObject
							.optString("number", "0"));
				} else {
					mPurchasAble.setPurchaseCount(aJsonObject.optString(
							"count", "0"));
				}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	
	/**
	 * Unlike parserInventories, this fills the fields whatever errno holds and returns true unless
	 * an exception occurs, in which case it records error type "254".
	 */
	public static boolean parserForShoppingCart(Context mContext, String strJson,
			PurchasAble mOutPurchasAble) {

		if (strJson == null || "".equals(strJson) || mOutPurchasAble == null) {
			return false;
		}

		try {
			
			JSONObject Root = JSONObject.parseObject(strJson);

			mOutPurchasAble.setErrorType(Root.getString("errno"));
			mOutPurchasAble.setMessage(Root.getString("msg"));
			
			mOutPurchasAble.setPearlName(Root.optString("name"));
			mOutPurchasAble.setPearlId2(Root.optString("pkid"));
			mOutPurchasAble.setPearlId3(Root.optString("bprid"));
			mOutPurchasAble.setLowerPrice(Root.optString("price"));
			mOutPurchasAble.setImageUrl(Root.optString("showpic"),true);
			
		} catch (Exception e) {
			mOutPurchasAble.setMessage("网络服务异常");
			mOutPurchasAble.setErrorType("254");
			return false;
		}
		
		return true;
	}


	@Override
	public int compareTo(PurchasAble another) { 
		// An item without a current inventory compares as greater even when the other item also
		// has none. A null other, or one without an inventory, compares as smaller.
		if (getCurInventory() == null) {
			return 1;
		}
		if (another == null || another.getCurInventory() == null) {
			return -1;
		}
 
		return getCurInventory()
				.compareTo(another.getCurInventory());
		
	}

}
