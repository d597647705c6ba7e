/*
 * Holds one goods line of an order or cart: product data, prices, count, stock, status, comment
 * status and an optional earlier appraisal. fillFromJson fills an instance from a server JSON
 * object and falls back to alternate keys for the id and total. getTotalPrice can recompute the
 * total from price and count. The class is Parcelable so the mall screens can pass it between
 * activities. GoodsInSheetCreator reads back exactly what writeToParcel writes, in the same order.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.AppraisalInfo;
import com.cydalia.datacenter.BasicItem;
import com.cydalia.util.DataConverter;
import com.cydalia.util.StringUtils;

public class MallGoodsInSheet extends BasicItem implements Parcelable {

	private String productId;
	private String property;
	private String price;
	private String totalPrice;
	private String costPrice;


	private String status;
	private String statusName;

	/**
	 * Stock count behind getInventory/setInventory; setInventoryFromString treats an empty string
	 * as 1.
	 */
	private int inventory2;
	private boolean overStock;
	private int count;
	/**
	 * Never set in this class; when true, getTotalPrice derives the total instead of returning the
	 * stored string.
	 */
	protected boolean priceEnabled = false;


	private boolean showTotal;

	private AppraisalInfo appraisal;

	private String commentStatus;

	private String returnId;

	public final String getOrderItemId() {
		return orderItemId;
	}

	public final void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	private String orderItemId;

	public final String getSpec() {
		return spec;
	}

	public final void setSpec(String spec) {
		this.spec = spec;
	}

	private String spec;

	public final String getCommentStatus() {
		return commentStatus;
	}

	public final void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	// only statuses 0..7 are valid
	public final boolean hasStatus(int status) {
		if (status != 0 && status != 1 && status != 2 && status != 3 && status != 4 && status != 5
				&& status != 6 && status != 7)
			return false;

		int thisStatus = DataConverter.parseInt(this.status);

		return thisStatus == status;
	}

	public final String getStatusName() {
		return statusName;
	}

	public final void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	@Override
	public final int getInventory() {
		return inventory2;
	}

	/**
	 * An empty or null string gives 1. Anything else is parsed as an int or double and cut to its
	 * int value, so "4" gives 4.
	 */
	public final void setInventoryFromString(String inventoryStr) {

		if (!StringUtils.isNotEmpty(inventoryStr)) {
			this.inventory2 = 1;
		} else
			this.inventory2 = DataConverter.parseIntOrDouble(inventoryStr).intValue();
	}

	@Override
	public final void setInventory(int inventory) {
		this.inventory2 = inventory;
	}

	public final boolean isOverStock() {
		return overStock;
	}

	public final void setOverStock(boolean oversell) {
		this.overStock = oversell;
	}

	@Override
	public final String getProductId() {
		return productId;
	}

	@Override
	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getProperty() {
		return property;
	}

	public final void setProperty(String property) {
		this.property = property;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getCostPrice() {
		return costPrice;
	}

	public final void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public final int getCount() {

		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * With priceEnabled set and showTotal off, this returns "0.00". With both on, price times
	 * count is formatted and stored back into totalPrice: price "12.5" and count 2 give 25.0
	 * before formatting. Without priceEnabled it returns the stored string unchanged.
	 */
	public final String getTotalPrice() {
		if (priceEnabled) {
			if (!showTotal)
				return "0.00";

			double dTotal =  DataConverter.parseDouble(price) * count;
			totalPrice = DataConverter.PriceDecimalFormat(String.valueOf(dTotal));
		}
		return totalPrice;
	}

	public final void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}


	public final boolean isShowTotal() {
		return showTotal;
	}


	public final void setShowTotal(boolean showTotal) {
		this.showTotal = showTotal;
	}


	public final AppraisalInfo getAppraisal() {
		return appraisal;
	}

	public final void setAppraisal(AppraisalInfo appraisal) {
		this.appraisal = appraisal;
	}

	public final String getReturnId() {
		return returnId;
	}

	/**
	 * Returns false for a null object or any exception, which is printed. The id comes from
	 * "productid", falling back to "id". The total comes from "amount", else "total"; with
	 * neither, the existing total is kept. An appraisal is built only when "cmid" or "comment" is
	 * present. "over" equal to "1" marks oversell. isCard only ever turns showTotal on and never
	 * off.
	 */
	public static boolean fillFromJson(JSONObject obj, MallGoodsInSheet goods, boolean isCard) {
		if (obj == null)
			return false;
		try {
			// fill item

			if (obj.has("productid")) 
				goods.productId = obj.optString("productid", "");
			else
				goods.productId = obj.optString("id", "");

			goods.setName(obj.optString("name", ""));
			goods.setImage(obj.optString("img", ""), 0, true);


			goods.property = obj.optString("property", "");
			goods.price = obj.optString("price", "");

			goods.costPrice = obj.optString("cost_price", "");

			if (obj.has("amount")) 
				goods.totalPrice = obj.optString("amount", "");
			else if (obj.has("total")) 
				goods.totalPrice = obj.optString("total", "");


			goods.setInventoryFromString(obj.optString("inventory", ""));
			goods.overStock = "1".equals(obj.optString("over", ""));
			goods.count = obj.optInt("count", 0);

			goods.status = obj.optString("status", "");
			goods.statusName = obj.optString("statusname", "");

			if (obj.has("cmid") || obj.has("comment")) {
				AppraisalInfo appraisalInfo = new AppraisalInfo();
				appraisalInfo.setAppraisalId(obj.optString("cmid", ""));
				appraisalInfo.setAppraisalContent(obj.optString("comment", ""));

				goods.appraisal = appraisalInfo;
			}


			goods.commentStatus = obj.optString("commentstatus", "");

			if (obj.has("returnid")) 
				goods.returnId = obj.optString("returnid", "");


			if (isCard) {
				goods.showTotal = true;

			}


			return true;



		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}



	public static final Parcelable.Creator<MallGoodsInSheet> CREATOR = new GoodsInSheetCreator();

	public MallGoodsInSheet() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match GoodsInSheetCreator. The total is written through
	 * getTotalPrice, so a computed total is what gets stored. returnId, orderItemId, spec and
	 * priceEnabled are not written and come back unset.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] {getId(), getName(), getImageUrl(),  getScaleType() + "" , productId, property, price, getTotalPrice(), status, statusName, commentStatus, costPrice});
		dest.writeIntArray(new int[] {count, inventory2});
		dest.writeBooleanArray(new boolean[] {showTotal, overStock});

		dest.writeParcelable(appraisal, flags);

	}

}

/**
 * Rebuilds a MallGoodsInSheet through its setters from the arrays written by writeToParcel.
 */
class GoodsInSheetCreator implements Parcelable.Creator<MallGoodsInSheet> {
	@Override
	public MallGoodsInSheet createFromParcel(Parcel source) {
		// Read in the order writeToParcel writes: 12 strings, 2 ints, 2 booleans, the appraisal.
		String[] s = source.createStringArray();
		int[] i = source.createIntArray();
		boolean[] b = source.createBooleanArray();
		MallGoodsInSheet goods = new MallGoodsInSheet();
		goods.setId(s[0]);
		goods.setName(s[1]);
		// Index 3 holds the scale type written as text and is parsed back to an int here.
		goods.setImage(s[2], DataConverter.parseInt(s[3]), true);
		goods.setProductId(s[4]);
		goods.setProperty(s[5]);
		goods.setPrice(s[6]);
		goods.setTotalPrice(s[7]);
		goods.setStatus(s[8]);
		goods.setStatusName(s[9]);
		goods.setCommentStatus(s[10]);
		goods.setCostPrice(s[11]);
		goods.setCount(i[0]);
		goods.setInventory(i[1]);
		goods.setShowTotal(b[0]);
		goods.setOverStock(b[1]);
		// Read last because writeToParcel appends the appraisal after the three arrays; the class
		// loader is AppraisalInfo's so the parcelable can be resolved.
		goods.setAppraisal(source.<AppraisalInfo>readParcelable(AppraisalInfo.class.getClassLoader()));
		return goods;
	}

	@Override
	public MallGoodsInSheet[] newArray(int size) {
		return new MallGoodsInSheet[size];
	}
}
