/*
 * Holds one product's stock, prices, fare, supplier, coupon and rush-sale countdown. The static
 * parsers fill it from server JSON, and it can be written back out as JSON or through a Parcel.
 * parser loads listing data and then starts the countdown through setRushTimes.
 * parserCheckInventory updates the same object with the pre-order check result: stock, delivery,
 * time and pay options, and coupon prices. The countdown runs on a Timer that lowers both rush
 * times once a second and reports to the registered listener; Release stops it and drops nested
 * objects. compareTo orders items by stock, then rush times, then sort weight.
 */
package com.cydalia.shopping;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnRushTimerChangeListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于表示商品的库存信息、如果是促销商品，则包含促销信息
 */
public class Inventory implements Parcelable, Comparable<Inventory> {
	static final String TAG = "Inventory";
	/**用于存储排序的信息*/
	int SortWeight = 0;
	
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
	
	public int getSortWeight() {
		return SortWeight;
	}
	public void setSortWeight(int sortWeight) {
		SortWeight = sortWeight;
	}
	public String getID() {
		return mID;
	}
	public void setID(String id) {
		this.mID = id;
	}
	public String getCateKey() {
		return mCateKey;
	}
	public void setCateKey(String cateKey) {
		this.mCateKey = cateKey;
		
		// A key that Validator.isEffective rejects is replaced by the default category label, so
		// the field is never left holding it; parserFruitInventory relies on this when unit is
		// empty.
		if(!Validator.isEffective(cateKey)){
			mCateKey = "普通";
		}
	}
	
	/**
	 * 监听定时器的变化
	 * @param listener
	 */
	public void setListener(OnRushTimerChangeListener listener){
		// Set the listener before setRushTimes to get its immediate first callback. After the
		// countdown ends or Release runs, cancelListener clears it, so it must be set again.
		timerChangeListener = listener;
	}
	public StoreInfo getSupplier() {
		return mSupplier;
	}
	public void setSupplier(StoreInfo supplier) {
		this.mSupplier = supplier;
	}
	public SupportOptionsInfo getSupportOptions() {
		return SupportOptions;
	}
	public void setSupportOptions(SupportOptionsInfo supportOptions) {
		SupportOptions = supportOptions;
	}
	
	public String getReleaseTime() {
		return ReleaseTime;
	}
	
	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}
	public String getDiscount() {
		return mDiscount;
	}
	public void setDiscount(String discount) {
		this.mDiscount = discount;
	}
	public boolean isRushable() {
		return isRushable;
	}
	public void setRushable(boolean isRushable) {
		this.isRushable = isRushable;
	}
	public void setRushable(String rushable) {
		// Only the string "2" turns rush buying on; null or any other value turns it off.
		if("2".equals(rushable)){
			isRushable = true;
		}
		else{
			isRushable = false;
		}
	}
	public boolean isBuyable() {
		return isBuyable;
	}
	public void setBuyable(boolean isBuyable) {
		this.isBuyable = isBuyable;
	}
	
	public void setBuyable(String buyable) {
		// The reverse default of setRushable: only "0" makes the item unbuyable, and null or any
		// other value leaves it buyable.
		if("0".equals(buyable)){
			this.isBuyable = false;
		}
		else {
			this.isBuyable = true;
		}
	}
	
	public int getRushStartTime() {
		return mRushStartTime;
	}
	public int getRushEndTime() {
		return mRushEndTime;
	}
	
	/**
	 * 设置下单时间
	 * @param startTime 单位为s,大于0,说明还没有开始
	 * @param endTime 单位为s
	 */
	public void setRushTimes(int startTime, int endTime) {
		// Both values are seconds remaining from now; a positive start means ordering has not
		// opened yet.
		mRushStartTime = startTime;
		mRushEndTime = endTime;

		// The countdown starts only when isRushable is already true, so callers set the flag
		// first, as parser and createFromParcel do. The two direct calls push the current values
		// at once; with start 0 only onWaitEnd fires, because invokeLister skips values of zero or
		// less.
		if(mRushEndTime > 0 && isRushable()){
			invokeLister(true, mRushStartTime);
			invokeLister(false, mRushEndTime);
			// Cancelling the previous timer keeps two tasks from both lowering the same fields.
			if(mEndTimer != null){
				mEndTimer.cancel();
			}
			
			mEndTimer = new Timer();
			// The first tick runs after one second, then once a second, on the Timer's own
			// background thread, so listener callbacks do not arrive on the UI thread.
			mEndTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Both counters drop on every tick. Example: start 3, end 10. Ticks 1-2 give
					// onWaitStart(2) and onWaitStart(1). From tick 3 start is 0 or below, and
					// onWaitEnd(7) down to onWaitEnd(1) follow. At tick 10 end reaches 0, so onEnd
					// fires and the timer and listener are cleared. Start keeps going negative,
					// which compareTo sees.
					mRushStartTime--;
					mRushEndTime--;

					if(mRushStartTime > 0){//等待下单
						invokeLister(true, mRushStartTime);
					}
					else if(mRushEndTime > 0){//允许下单
						invokeLister(false, mRushEndTime);
					}
					else if(mRushEndTime <= 0){//订单结束
						if(timerChangeListener != null){
							timerChangeListener.onEnd();
						}
						// Cancelling from inside its own task lets the current run finish but
						// schedules no further ticks.
						if(mEndTimer != null){
							mEndTimer.cancel();
						}
						mEndTimer = null;
						cancelListener();
					}
				}
			}, 1000, 1000);
		}
	}
	
	/**
	 * 回调更新页面
	 * @param waitStart true, 等待下单。 false，允许下单
	 * @param sec
	 */
	private void invokeLister(boolean waitStart, int sec) {
		// Zero or negative seconds are not reported, so the listener never sees a countdown value
		// of 0.
		if(timerChangeListener == null || sec <= 0){
			return;
		}
		
		if(waitStart){
			timerChangeListener.onWaitStart(sec);
		}
		else {
			timerChangeListener.onWaitEnd(sec);
		}
	}
	
	/**取消监听*/
	private void cancelListener(){
		// onCancel is sent before the reference is dropped, so the listener learns it will get no
		// more callbacks.
		if(timerChangeListener != null){
			timerChangeListener.onCancel();
		}
		timerChangeListener = null;
	}
	
	/** 币种符号 */
	public String getCurrencySymbol() {
		// The default symbol comes from DataConverter with a null id and is cached, so later calls
		// skip the lookup.
		if(CurrencySymbol == null){
			CurrencySymbol = DataConverter.getCurrencySymbolById(null);
		}
		return CurrencySymbol;
	}
	public void setCurrencySymbolById(String currencyId) {
		this.CurrencySymbol = DataConverter.getCurrencySymbolById(currencyId);
	}
	public PriceInfo getLowerPriceInfo(){
		return LowerPrice;
	}
	public String getLowerPrice() {
		// Getters return "" while no PriceInfo exists, and setters create one on demand, so price
		// and prefix can be set in either order.
		return LowerPrice == null? "":LowerPrice.getPrice();
	}
	public void setLowerPriceInfo(PriceInfo lowerPrice) {
		this.LowerPrice = lowerPrice;
	}
	public void setLowerPrice(String lowerPrice) {
		if(LowerPrice == null){
			LowerPrice = new PriceInfo();
		}
		LowerPrice.setPrice(lowerPrice);
	}
	
	public PriceInfo getHigherPriceInfo(){
		return HigherPrice;
	}
	public String getHigherPrice() {
		return HigherPrice == null? "":HigherPrice.getPrice();
	}
	public void setHigherPriceInfo(PriceInfo higherPrice) {
		this.HigherPrice = higherPrice;
	}
	public void setHigherPrice(String higherPrice) {
		if(HigherPrice == null){
			HigherPrice = new PriceInfo();
		}
		HigherPrice.setPrice(higherPrice);
	}
	
	public String getLowerPriceLabel() {
		return LowerPrice == null? "":LowerPrice.getPrefix();
	}
	public void setLowerPriceLabel(String lowerPriceLabel) {
		if (LowerPrice == null) {
			LowerPrice = new PriceInfo();
		}
		LowerPrice.setPrefix(lowerPriceLabel);
	}
	
	public String getHigherPriceLabel() {
		return HigherPrice == null? "":HigherPrice.getPrefix();
	}
	
	public void setHigherPriceLabel(String higherPriceLabel) {
		if (HigherPrice == null) {
			HigherPrice = new PriceInfo();
		}
		HigherPrice.setPrefix(higherPriceLabel);
	}
	
	public int getReserve() {
		return mReserve;
	}
	public void setReserve(int reserve) {
		this.mReserve = reserve;
	}
	
	public int getMinBuyCount() {
		return minBuyCount;
	}
	public void setMaxBuyCount(int count) {
		maxBuyCount = count;
	}
	/**获取最大购买数量,取库存与限购量之中较小的一个值 */
	public int getMaxBuyCount() {
		// Example: limit 100 (the default) and reserve 5 give 5. Until a reserve is set its
		// default -1 makes this return -1.
		return Math.min(maxBuyCount, mReserve);
	}
	public void setMinBuyCount(int count) {
		minBuyCount = count;
	}
	public String getSoldCount() {
		return mSoldCount;
	}
	public void setSoldCount(String soldCount) {
		this.mSoldCount = soldCount;
	}
	public FareInfo getCurFare() {
		return mCurfare;
	}
	public void setCurFare(FareInfo fare) {
		this.mCurfare = fare;
	}
	/**
	 * The amount of the current fare, or null while there is none.
	 */
	public String getCurFareValue() {
		return mCurfare == null ? null : mCurfare.getValue();
	}
	public void setCurFare(String fare) {
		if(mCurfare == null){
			mCurfare = new FareInfo();
		}
		
		// The existing FareInfo is reused and its type forced to "2", even if it held another
		// type. parser therefore sets a point fare afterwards as a new object instead of through
		// this setter.
		mCurfare.setFareType("2");//默认为运费
		mCurfare.setValue(fare);
	}
	public String getSpec() {
		return mSpec;
	}
	public void setSpec(String spec) {
		this.mSpec = spec;
	}
	public List<String> getStyles() {
		return Styles;
	}
	public void setStyles(List<String> styles) {
		this.Styles = styles;
	}
	public String getCurStyle() {
		// Falls back to the category key, and caches it, when no current style has been chosen and
		// no style list exists.
		if(mCurStyle == null && (Styles == null || Styles.size() < 0)){
			mCurStyle = mCateKey;
		}
		
		return mCurStyle;
	}
	public void setCurStyle(String curStyle) {
		this.mCurStyle = curStyle;
	}
	
	public List<MallGroupInfo> getOtherMalls() {
		return OtherMalls;
	}
	
	public void setOtherMalls(List<MallGroupInfo> otherMalls) {
		OtherMalls = otherMalls;
	}
	public String getPurchaseCount() {
		return mPurchaseCount;
	}
	public void setPurchaseCount(String purchaseCount) {
		mPurchaseCount = purchaseCount;
	}
	public CouponInfo getCoupon() {
		return coupon;
	}
	public void setCoupon(CouponInfo coupon) {
		this.coupon = coupon;
	}
	
	/**释放资源，取消定时器与监听*/
	public void Release() {
		// The timer stops first so no tick can fire during teardown. The listener then gets
		// onCancel, nested objects release their own resources, and every reference is dropped.
		// Price getters return "" afterwards.
		if (mEndTimer != null) {
			mEndTimer.cancel();
			mEndTimer = null;
		}
		cancelListener();
		if (OtherMalls != null) {
			for (MallGroupInfo info : OtherMalls) {
				info.Release();
			}
			// The list is emptied after each entry is released, so anyone still holding it sees no
			// released groups.
			OtherMalls.clear();
		}
		if (mSupplier != null) {
			mSupplier.Release();
		}
		if (SupportOptions != null) {
			SupportOptions.Release();
		}
		if (coupon != null) {
			coupon.Release();
		}
		HigherPrice = null;
		LowerPrice = null;
		mSupplier = null;
		SupportOptions = null;
		mCurfare = null;
		OtherMalls = null;
		coupon = null;
	}
	
	//产品ID
	String mID;
	//产品的分类键值，比如“普通”
	String mCateKey;
	//如果包含多分类信息，则用于显示当前正在浏览的分类
	String mCurStyle;

	//货币符号
	String CurrencySymbol;
	//第一档价格现价
	PriceInfo LowerPrice;
	//第一档价格原价
	PriceInfo HigherPrice;
	
	String mSpec;
	//第二档次属性列表
	List<String> Styles;
	//其他商家提供的价格购买
	private List<MallGroupInfo> OtherMalls;
	
	//该商品的供应商
	StoreInfo mSupplier;
	//供应商对此商品的支持项
	SupportOptionsInfo SupportOptions;
	//该商品正在使用的运费和货到付款
	FareInfo mCurfare;
	
	
	//发布时间
	String ReleaseTime;
	//优惠项
	String mDiscount;
	
	/**
	 * true表示抢购可用
	*/
	boolean isRushable = false;
	/**
	 * 最大购买数量,默认为100
	 */
	int maxBuyCount = 100;
	/** 起订数量。 最少购买多少件，默认为1 */
	int minBuyCount = 1;
	//该商品的库存
	int mReserve = -1;
	//该商品的已购买量
	String mSoldCount;
	//true表示可购买， false不参与购买
	boolean isBuyable = true;
	//推荐数量
	String mPurchaseCount = "1";
	
	//正在使用的抵扣券
	CouponInfo coupon;
	
	/** 抢购的下单开始时间 	 */
	int mRushStartTime = 0;
	/** 抢购的下单截止时间  */
	int mRushEndTime = 0;
	/**定时器 */
	Timer mEndTimer;
	
	/**
	 * Set by setListener and cleared by cancelListener once the countdown ends or Release runs.
	 */
	OnRushTimerChangeListener timerChangeListener;
	
	/** 当前操作是否成功 */
	String ErrorType;

	/** 返回的提示消息 */
	String Message;
	
	/**
	 * 查看库存变更的返回
	 * @param item
	 */
	public void parserFruitInventory(JSONObject item){
		// Maps a flat object with its own key names. The category key is copied from the unit, and
		// maxnumber is stored as the reserve rather than as the purchase limit.
		if(item != null){
			setHigherPrice(item.optString("oprice"));
			setLowerPrice(item.optString("price"));
			setID(item.optString("unitid"));
			setSpec(item.optString("unit"));
			setCateKey(getSpec());//也设置
			setCurStyle(item.optString("desc"));
			
			setReserve(item.optInt("maxnumber"));//采用maxnumber
			setMinBuyCount(item.optInt("minBuyCount"));
			setCurFare(item.optString("freight"));//目前默认为2
		}
	}
	
	/**
	 * 转换自身为对应的JSON对象
	 * @return
	 */
	public JSONObject makeFruitInventoryJSONObject(){
		// Writes the same keys parserFruitInventory reads, so a round trip keeps them. freight is
		// only written when a fare exists, and the category key is rebuilt from unit on parse.
		JSONObject inventoryObj = new JSONObject();
		inventoryObj.put("unit", getSpec());
		inventoryObj.put("oprice", getHigherPrice());
		inventoryObj.put("price", getLowerPrice());
		inventoryObj.put("maxnumber", getReserve());
		inventoryObj.put("minBuyCount", getMinBuyCount());
		inventoryObj.put("desc", getCurStyle());
		inventoryObj.put("unitid", getID());
		
		if(getCurFare() != null){
			inventoryObj.put("freight", getCurFare().getValue());//目前默认为2
		}
		
		return inventoryObj;
	}

	/**
	 * 解析订单提交前服务器的响应信息
	 * @param context
	 * @param strJson
	 * @param info
	 * @return
	 */
	public static boolean parserCheckInventory(Context context,  String strJson, Inventory info){
		// Null or empty input, or a null target, returns false without touching info; a JSON parse
		// error also gives false.
		boolean result = false;
		if(strJson == null || "".equals(strJson) || info == null){
			return result;
		}
		
		try {
			JSONObject infos = JSONObject.parseObject(strJson);
			result = parserCheckInventory(context, infos, info);
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 解析订单提交前服务器的响应信息
	 * @param context
	 * @param infos
	 * @param info
	 * @return
	 */
	public static boolean parserCheckInventory(Context context, JSONObject infos, Inventory info) {
		if (infos == null || info == null) {
			return false;
		}

		// errno defaults to "0" when absent. "100" also logs the user out through WccConfigure
		// before parsing goes on. msg is preferred over message when both exist.
		boolean isSuccess = true;
		try {
			info.setErrorType(infos.optString("errno", "0"));
			if(("100").equals(info.getErrorType())){//如果API返回登陆失效，则清空会话信息
				WccConfigure.setUserLoginOut(context);
			}
			
			if(infos.has("msg")){
				info.setMessage(infos.optString("msg"));
			}
			else if(infos.has("message")){
				info.setMessage(infos.optString("message"));
			}
			
			//同步积点到本地
			if("0".equals(info.getErrorType()) && Validator.isEffective(infos.optString("point"))){
				WccConfigure.setUserPoints(context, infos.optString("point"));
			}
			
			// tel and storeadd both add to the existing supplier if there is one, so a check
			// response adds contact data instead of replacing the store.
			if (infos.has("tel")) {
				StoreInfo supplier = info.getSupplier();
				if(supplier == null){
					supplier = new StoreInfo();
				}
				
				supplier.setPhone(infos.optString("tel"));
				info.setSupplier(supplier);
			}
			
			if (infos.has("storeadd")) {
				StoreInfo supplier = info.getSupplier();
				if(supplier == null){
					supplier = new StoreInfo();
				}
				
				supplier.setAddress(infos.optString("storeadd"));
				info.setSupplier(supplier);
			}
			// Missing inventory or maxnumber fall back to 100. A reserve of 0 or less then sets
			// ErrorType to "1", even if errno was "0". For example, inventory 0 with errno "0"
			// ends as "1".
			info.setReserve(infos.optInt("inventory", 100));
			info.setMaxBuyCount(infos.optInt("maxnumber", 100));
			
			//库存为0时，设置错误码
			if(info.getReserve() <= 0){
				info.setErrorType("1");
			}

			// Each check replaces any earlier support options with a fresh object.
			SupportOptionsInfo supportOptions = new SupportOptionsInfo();
			info.setSupportOptions(supportOptions);

			//配送方式
			JSONArray items;
			int size = 0;
			JSONArray payItems;
			int paySize;
			
			// An array freight becomes the list of supported fares, and its first entry becomes
			// the current fare; otherwise freight is read as a single value.
			if (infos.optJSONArray("freight") != null) {
				items = infos.getJSONArray("freight");
				List<FareInfo> fares = new ArrayList<FareInfo>();
				supportOptions.setSupportFares(fares);
				for (Object data : items) {
					JSONObject obj = (JSONObject) data;
					FareInfo fare = new FareInfo();
					fares.add(fare);
					fare.setFareType(obj.optString("ftype", "2"));
					fare.setValue(obj.optString("fvalue"));
				}

				if (fares.size() > 0) {
					info.setCurFare(fares.get(0));
				}
			} else {
				info.setCurFare(infos.optString("freight"));
			}

			// Each delivery option may carry its own pay list. getString or getJSONObject failing
			// on a missing key throws into the outer catch, leaving the options parsed so far in
			// place.
			if(infos.has("deliver")){
				items = infos.getJSONArray("deliver");
				size = items.length();
				List<DeliverTypeOptionInfo> delivers = new ArrayList<DeliverTypeOptionInfo>();
				supportOptions.setSupportDeliverTypes(delivers);
				for (int i = 0; i < size; i++) {
					JSONObject obj = items.getJSONObject(i);
					DeliverTypeOptionInfo deliverType = new DeliverTypeOptionInfo();
					deliverType.setType(obj.getString("sdtype"));
					deliverType.setDescription(obj.getString("title"));
					delivers.add(deliverType);

					if (obj.has("pay")) {
						payItems = obj.getJSONArray("pay");
						paySize = payItems.length();
						List<OptionInfo> payTypes = new ArrayList<OptionInfo>();
						deliverType.setPayTypeOptions(payTypes);

						for (int p = 0; p < paySize; p++) {
							JSONObject pObj = payItems.getJSONObject(p);

							OptionInfo payType = new OptionInfo();
							payType.setType(pObj.getString("paytype"));
							payType.setDescription(pObj.getString("title"));

							payTypes.add(payType);
						}
					}
				}
			}

			if(infos.has("sendtime")){
				items = infos.getJSONArray("sendtime");
				size = items.length();
				List<TimeSpanInfo> spans = new ArrayList<TimeSpanInfo>();
				supportOptions.setSupportTimeSpans(spans);
				for (int i = 0; i < size; i++) {
					JSONObject obj = items.getJSONObject(i);
					TimeSpanInfo span = new TimeSpanInfo();
					span.setType(obj.getString("sdtype"));
					span.setDescription(obj.getString("title"));
					span.setStatus(obj.getString("state"));
					
					spans.add(span);
				}
			}

			if(infos.has("pay")){
				payItems = infos.getJSONArray("pay");
				paySize = payItems.length();
				List<OptionInfo> payTypes = new ArrayList<OptionInfo>();
				supportOptions.setSupportPayTypes(payTypes);

				for (int p = 0; p < paySize; p++) {
					JSONObject pObj = payItems.getJSONObject(p);

					OptionInfo payType = new OptionInfo();
					payType.setType(pObj.getString("paytype"));
					payType.setDescription(pObj.getString("title"));

					payTypes.add(payType);
				}
			}

			//补全
			if (supportOptions.getSupportPayTypes() == null
					&& supportOptions.getSupportDeliverTypes() != null) {
				// With no top-level pay list, the first delivery option's pay list becomes the
				// general pay types; it is the same list object, not a copy.
				DeliverTypeOptionInfo deliverTypeOption;
				size = supportOptions.getSupportDeliverTypes().size();
				if (size > 0) {
					deliverTypeOption = supportOptions
							.getSupportDeliverTypes().get(0);
					supportOptions.setSupportPayTypes(deliverTypeOption.getPayTypeOptions());
				}
			}
			
			/**积点兑换比例**/
			if(infos.has("pointpro")){
				supportOptions.setExchangeRate(infos.getString("pointpro"));
			}
			/**发票*/
			if(infos.has("invoice")){
				supportOptions.setSupportInvoice(infos.getInt("invoice"));
			}
			
			//普通商品价格与抵扣券价格
			CouponInfo coupon = info.getCoupon();
			// A coupon is created only when none exists yet, so one set earlier keeps its type and
			// just gets new prices from oprice and dprice.
			if(coupon == null){
				coupon = new CouponInfo();
				coupon.setCouponType(CouponInfo.CouponType.ShoppingOrderCoupon);
				info.setCoupon(coupon);
			}
			
			if(infos.has("oprice")){
				coupon.setHigherPrice(infos.optString("oprice"));
			}
			if(infos.has("dprice")){
				coupon.setLowerPrice(infos.optString("dprice"));
			}
		} 
		catch (Exception e) {
			// Any failure gives ErrorType "255" and false. Fields already written by earlier steps
			// stay on info.
			info.setErrorType("255");
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * 解析库存信息
	 * @param item
	 * @param info
	 * @return
	 */
	public static boolean parser(JSONObject item, Inventory info) {
		boolean result = false;

		if (item == null || info == null) {
			return result;
		}

		try {
			// Absent inventory becomes -1, the same as the field's default.
			info.setReserve(item.optInt("inventory", -1));
			
			// freight wins over freight_rmb. A freight_point then replaces either with a new type
			// "1" fare.
			if(item.has("freight")){
				info.setCurFare(item.optString("freight"));
			}
			else if(item.has("freight_rmb")){//考虑配送费
				info.setCurFare(item.optString("freight_rmb"));
			}
			//获取积分运费
			if(item.has("freight_point")){
				FareInfo fare = new FareInfo();
				fare.setFareType("1");
				fare.setValue(item.optString("freight_point"));
				
				info.setCurFare(fare);
			}

			info.setSoldCount(item.optString("sold"));
			info.setSpec(item.optString("unit"));

			// ID keys are tried in order biid, pppid, ziid; if none is present, the ID is left
			// unchanged.
			if(item.has("biid")){
				info.setID(item.optString("biid"));
			}
			else if(item.has("pppid")){
				info.setID(item.optString("pppid"));
			}
			else if(item.has("ziid")){
				info.setID(item.optString("ziid"));
			}

			// 原价
			if (item.optJSONObject("oprice") != null) {
				JSONObject price = item.optJSONObject("oprice");
				info.setHigherPrice(price.optString("price"));
				info.setHigherPriceLabel(price.optString("name").replaceAll("[：:]", ""));
				info.setCurrencySymbolById(price.optString("currency"));
			} else {
				info.setHigherPrice(item.optString("oprice"));
			}
			
			// 促销价
			if (item.optJSONObject("dprice") != null) {
				JSONObject price = item.optJSONObject("dprice");
				info.setLowerPrice(price.optString("price"));
				info.setLowerPriceLabel(price.optString("name").replaceAll("[：:]", ""));
				info.setCurrencySymbolById(price.optString("currency"));
			} else {
				info.setLowerPrice(item.optString("dprice"));
			}
			// Example: dprice 80 and oprice 100 keep both. dprice 100 and oprice 100 clear the
			// original price, so only one price is shown; the label stays.
			if(DataConverter.parseDouble(info.getLowerPrice()) >= DataConverter.parseDouble(info.getHigherPrice())){
				info.setHigherPrice(null);
			}

			//用边确认供应商信息
			if(item.has("property")){
				info.setCateKey(item.optString("property"));
			}
			else if(item.has("stname")){
				info.setCateKey(item.optString("bname") 
						+ "("
						+ item.optString("stname")
						+ ")");
				StoreInfo supplier = new StoreInfo();
				supplier.setId(item.optString("stid"));
				supplier.setName(item.optString("stname"));
				supplier.setBrandName(item.optString("bname"));
				supplier.setImageUrl(item.optString("img"), true);
				info.setSupplier(supplier);
			}
			else if(item.has("bname") && item.has("logo")){
				info.setCateKey(item.optString("bname"));
				
				StoreInfo supplier = new StoreInfo();
				supplier.setName(item.optString("bname"));
				supplier.setBrandName(item.optString("bname"));
				supplier.setImageUrl(item.optString("logo"), true);
				info.setSupplier(supplier);
			}

			info.setBuyable(!"0".equals(item.optString("buytype")));//if is not zero, set true
			// The rush flag changes only when buytype is present. It has to be set before
			// setRushTimes, which starts the countdown only for rushable items.
			if(item.has("buytype")){
				info.setRushable(item.optString("buytype"));
			}
			info.setRushTimes(item.optInt("starttime"), item.optInt("endtime"));
			
			//属性字段
			if(item.has("properties")){
				// Each element is cast to String, so a non-string entry throws and parser returns
				// false. The first entry becomes the current style; an empty array sets "".
				JSONArray array = item.getJSONArray("properties");
				ArrayList<String> styles = new ArrayList<String>();
				for (Object data : array) {
					styles.add((String) data);
				}

				if(styles.size() > 0){
					info.setCurStyle(styles.get(0));
				}
				else {
					info.setCurStyle("");
				}
				
				info.setStyles(styles);
			}

			if(item.has("extra")){
				//获取数据
				info.setDiscount(item.getJSONObject("extra").optString("title"));
			}
			// mark is applied after extra and overrides its title when both exist.
			if(item.has("mark")){
				//获取数据
				info.setDiscount(item.optString("mark"));
			}
			if(item.has("showtime")){
				info.setReleaseTime(item.optString("showtime"));
			}
			// A missing maxnumber falls back to 100.
			info.setMaxBuyCount(item.optInt("maxnumber", 100));

			result = true;
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//基础数据
		String[] strData = new String[10];
		
		// Layout: ten strings, one boolean array, then fare, supplier and coupon parcelables;
		// createFromParcel reads them in the same order and sizes.
		strData[0] = mID;
		strData[1] = mCateKey;
		// Prices travel as bare values. Labels, currency symbol, styles, support options, buy
		// limits, sold count and sort weight are not written.
		strData[2] = getLowerPrice();
		strData[3] = getHigherPrice();
		strData[4] = getReserve()+"";
		strData[5] = mDiscount;
		
		strData[6] = mRushStartTime+"";
		strData[7] = mSpec;
		strData[8] = mRushEndTime + "";
		strData[9] = getCurStyle();
		
		dest.writeStringArray(strData);
		boolean[] boolData = new boolean[1];
		boolData[0] = isRushable();
		dest.writeBooleanArray(boolData);
		dest.writeParcelable(getCurFare(), flags);
		dest.writeParcelable(getSupplier(), flags);
		dest.writeParcelable(getCoupon(), flags);
	}
	
	public static final Parcelable.Creator<Inventory> CREATOR = new Parcelable.Creator<Inventory>() {
		@Override
		public Inventory createFromParcel(Parcel source) {
			// readStringArray fills the given array, so its length has to match the ten strings
			// written.
			Inventory info = new Inventory();
			String[] strData = new String[10];
			source.readStringArray(strData);
			boolean[] boolData = new boolean[1];
			source.readBooleanArray(boolData);
			
			try {
				info.setID(strData[0]);
				info.setCateKey(strData[1]);
				info.setLowerPrice(strData[2]);
				info.setHigherPrice(strData[3]);
				info.setReserve(DataConverter.parseInt(strData[4]));
				info.setDiscount(strData[5]);
				// The flag is restored before the times, so the copy starts its own countdown from
				// the saved seconds. With no listener set yet, it reports nothing until one is
				// added.
				info.setRushable(boolData[0]);
				info.setRushTimes(DataConverter.parseInt(strData[6]), DataConverter.parseInt(strData[8]));
				info.setSpec(strData[7]);
				info.setCurStyle(strData[9]);
			} catch (Exception e) {
				// A failed number parse leaves later fields at their defaults. The parcelables
				// below are still read, so the stream stays in step.
				e.printStackTrace();
			}
			
			FareInfo fare = (FareInfo) source.readParcelable(FareInfo.class.getClassLoader());
			info.setCurFare(fare);
			
			StoreInfo supplier = (StoreInfo) source.readParcelable(StoreInfo.class.getClassLoader());
			info.setSupplier(supplier);
			
			CouponInfo coupon = (CouponInfo) source.readParcelable(CouponInfo.class.getClassLoader());
			info.setCoupon(coupon);
			
			return info;
		}

		@Override
		public Inventory[] newArray(int size){
			return new Inventory[size];
		}
	};
	
	@Override
	public int compareTo(Inventory another){
		// Items with stock come before items without. When both or neither have stock, the earlier
		// rush start wins while the larger start is still pending (above 0). For example, starts 5
		// and 10 give -5. Otherwise end times decide: a positive end comes before a non-positive
		// one, then the smaller positive end; if still tied, the lower sort weight comes first.
		int result = 0;
		if(getReserve() <= 0 && another.getReserve() > 0){//有库存的排在前面
			result =  1;
		}
		else if(another.getReserve() <= 0 && getReserve() > 0){
			result =  -1;
		}
		else {//抢购的都排在前面
			result = getRushStartTime() - another.getRushStartTime();
			//开始时间无法区分先后时，再比较截止时间与权重
			if((result >= 0 || another.getRushStartTime() <= 0)
					&& (result <= 0 || getRushStartTime() <= 0)){
				int detRushEnd = getRushEndTime() - another.getRushEndTime();
				if(getRushEndTime() <= 0 && another.getRushEndTime() > 0){
					result = 1;
				}
				else if(another.getRushEndTime() <= 0 && getRushEndTime() > 0){
					result = -1;
				}
				else if(detRushEnd != 0 && getRushEndTime() > 0 && another.getRushEndTime() > 0){
					result = detRushEnd;
				}
				else {
					result = getSortWeight() - another.getSortWeight();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Items still in a rush window (end > 0) come first whatever the sort type. Then: 1 is earlier
	 * end; 2 is newer release time by string order, with a missing time last; 3 is more sold; 4 is
	 * lower discount after removing "折". A failure in case 4, such as a null discount, counts as
	 * equal; any other type uses sort weight.
	 */
	public int compareTo(Inventory another, int sortType){
		int result = 0;
		if(getRushEndTime() <= 0 && another.getRushEndTime() > 0){//抢购的都排在前面
			return 1;
		}
		else if(another.getRushEndTime() <= 0 && getRushEndTime() > 0){
			return -1;
		}

		switch (sortType) {
		case 1://截止时间
			result  = getRushEndTime() - another.getRushEndTime();
			break;
		case 2://上架时间
			if(getReleaseTime() == null){
				return 1;
			}
			else if (another.getReleaseTime() == null){
				return -1;
			}
			
			result = another.getReleaseTime().compareTo(getReleaseTime());
			break;
		case 3://销量
			result  = DataConverter.parseInt(another.getSoldCount()) - DataConverter.parseInt(getSoldCount());
			break;
		case 4://折扣
			try {
				double det = DataConverter.parseDouble(getDiscount().replace("折", ""))
						- DataConverter.parseDouble(another.getDiscount().replace("折", ""));
				if(det != 0){
					result = det > 0? 1 : -1;
				}
			} catch (Exception e) {
				result = 0;
			}
			break;
		default://权重
			result =  getSortWeight() - another.getSortWeight();
			break;
		}

		return result;
	}
}
