/*
 * Holds one store's section of a mall checkout sheet: the store identity, its goods, coupons,
 * delivery options, invoice and remark choices, and the user's selections. parseFrom fills an
 * instance from a store JSON object and hands each goods, coupon and delivery entry to that type's
 * own parser. The count and subtotal getters recompute their values from the current goods list,
 * and the stored fields serve only as fallbacks. Instances travel as Parcelables, and
 * MallStoreInSheetCreator must read values in exactly the order writeToParcel writes them.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ShopSheetSource;
import com.cydalia.datacenter.ZXBrandShopInfo;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class MallStoreInSheet implements Parcelable, ShopSheetSource {
	
	private ZXBrandShopInfo brandShop;// 分店
	/**
	 * getAmountText returns this as it is unless loaded is true; when loaded is true it is
	 * recomputed from the goods and overwritten.
	 */
	private String amountText;// 分店小计 已格式化的
	/**
	 * getGoodsTotal overwrites this every time it runs over a non-null goods list.
	 */
	private int goodsCount;// 总商品数量
	/**
	 * getSelectedTotal overwrites this every time it runs over a non-null goods list.
	 */
	private int selectedCount;// 选中的商品总数
	private boolean invoiceChecked;// 是否选中发票
	private String tip;// 提示信息
	
	private List<MallGoodsInSheet> goods;// 商品
	private List<MallCoupon> coupons;// 优惠券
	private List<MallDeliver> delivers;// 配送信息
	
	private ReceiptInfo receiptInfo;// 发票信息
	private boolean invoiceNeeded;// 是否需要发票
	private String remark;// 备注信息
	private MallCoupon selectedCoupon;// 选中的优惠券
	private MallDeliver selectedDeliver;// 配送
	
	/**
	 * Guards getAmountText: only when this is true is the subtotal rebuilt from goods; otherwise
	 * the amount stored from JSON or the parcel is returned.
	 */
	protected boolean loaded = false;// 之前是否已经加载过此分店下的商品
	
	public MallStoreInSheet() {
		
	}

	/**
	 * @return the invoiceChecked
	 */
	public final boolean getInvoiceChecked() {
		return invoiceChecked;
	}

	/**
	 * @param invoiceChecked the invoiceChecked to set
	 */
	public final void setInvoiceChecked(boolean invoiceChecked) {
		this.invoiceChecked = invoiceChecked;
	}

	/**
	 * @return the tip
	 */
	public final String getTip() {
		return tip;
	}

	/**
	 * Goods that are over stock or have no inventory are always cleared, whatever isSelected says,
	 * so select-all never picks an item that cannot be bought; a null goods list is ignored.
	 */
	public final void setAllGoodsSelected(boolean isSelected) {
		if (goods != null) {
			for (MallGoodsInSheet good : goods) {
				if (good.isOverStock() || good.getInventory() <= 0) {
					good.setShowTotal(false);
				} else {
					good.setShowTotal(isSelected);
				}
			}
		}
	}

	/**
	 * @return the selectedCoupon
	 */
	public final MallCoupon getSelectedCoupon() {
		return selectedCoupon;
	}

	/**
	 * @param selectedCoupon the selectedCoupon to set
	 */
	public final void setSelectedCoupon(MallCoupon selectedCoupon) {
		this.selectedCoupon = selectedCoupon;
	}

	/**
	 * @return the selectedDeliver
	 */
	public final MallDeliver getSelectedDeliver() {
		return selectedDeliver;
	}

	/**
	 * @param selectedDeliver the selectedDeliver to set
	 */
	public final void setSelectedDeliver(MallDeliver selectedDeliver) {
		this.selectedDeliver = selectedDeliver;
	}
	
	public final void setBrandShop(ZXBrandShopInfo brandShop) {
		this.brandShop = brandShop;
	}
	
	public final String getStoreName() {
		if (brandShop != null) {
			return brandShop.getShopName();
		}
		// Returns an empty name rather than null when no shop has been set.
		return "";
	}

	public final void setStoreId(String storeId) {
		if (brandShop == null) {
			// Creates the shop holder on demand so the id can be set before or without the name;
			// setStoreName does the same.
			brandShop = new ZXBrandShopInfo();
		}
		brandShop.setShopId(storeId);
	}

	public final String getStoreId() {
		if (brandShop != null) {
			return brandShop.getShopId();
		}
		return "";
	}
	
	public final void setStoreName(String storeName) {
		if (brandShop == null) {
			brandShop = new ZXBrandShopInfo();
		}
		brandShop.setShopName(storeName);
	}

	/**
	 * Sums the quantity of every goods line, selected or not, and refreshes goodsCount as a side
	 * effect; for example, counts 2 and 3 give 5. With a null list it returns 0 and leaves
	 * goodsCount unchanged.
	 */
	public final int getGoodsTotal() {
		int total = 0;
		if (goods != null) {
			goodsCount = 0;
			for (MallGoodsInSheet good : goods) {
				goodsCount += good.getCount();
			}
			total = goodsCount;
		}
		return total;
	}
	
	public final void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
	
	public final void setSelectedCount(int count) {
		this.selectedCount = count;
	}

	/**
	 * Counts quantities only for goods that are selected (isShowTotal), not over stock and with
	 * inventory above zero. Example: A is selected and in stock with count 2, B is selected with
	 * inventory 0 and count 3, and C is unselected with count 1, so the result is 2.
	 */
	public final int getSelectedTotal() {
		int total = 0;
		if (goods != null) {
			selectedCount = 0;
			for (MallGoodsInSheet good : goods) {
				if (good.isShowTotal()) {
					if (!good.isOverStock()) {
						if (good.getInventory() > 0) {
							selectedCount += good.getCount();
						}
					}
				}
			}
			total = selectedCount;
		}

		return total;
	}
	
	public final String getAmountText() {
		
		if (loaded) {
			// Returns the zero string when nothing counts, which also covers a null goods list
			// before the loop below walks it.
			if (getSelectedTotal() == 0) {
				return "0.00";
			}
			double total = 0.0;
			for (MallGoodsInSheet good : goods) {
				// Every goods line gets priceEnabled set, whether it is counted or not.
				good.priceEnabled = true;
				if (good.isShowTotal()) {
					if (!good.isOverStock()) {
						if (good.getInventory() > 0) {
							// Uses the same three filters as getSelectedTotal so the subtotal
							// matches the selected count; for example, line totals "12.50" and "3"
							// are parsed and summed to 15.5 before formatting.
							total += DataConverter.parseDouble(good.getTotalPrice());
						}
					}
				}
			}
			amountText = DataConverter.PriceDecimalFormat(String.valueOf(total));
		}
		
		return amountText;
	}
	
	public final void setAmountText(String amountText) {
		this.amountText = amountText;
	}
	
	public final List<MallGoodsInSheet> getGoods() {
		return goods;
	}
	
	public final void setGoods(List<MallGoodsInSheet> goods) {
		this.goods = goods;
	}
	
	public final List<MallCoupon> getCoupons() {
		return coupons;
	}
	
	public final void setCoupons(List<MallCoupon> coupons) {
		this.coupons = coupons;
	}
	
	public final List<MallDeliver> getDelivers() {
		return delivers;
	}
	
	public final void setDelivers(List<MallDeliver> delivers) {
		this.delivers = delivers;
	}

	/**
	 * @return the invoiceNeeded
	 */
	public final boolean isInvoiceNeeded() {
		return invoiceNeeded;
	}
	
	/**
	 * Only the exact string "1" turns the invoice requirement on; null, "0" or any other value
	 * turns it off.
	 */
	public final void setInvoiceNeededFromFlag(String flag) {
		if ("1".equals(flag)) {
			invoiceNeeded = true;
		} else {
			invoiceNeeded = false;
		}
	}

	/**
	 * @param invoiceNeeded
	 *            the invoiceNeeded to set
	 */
	public final void setInvoiceNeeded(boolean invoiceNeeded) {
		this.invoiceNeeded = invoiceNeeded;
	}

	/**
	 * @return the receiptInfo
	 */
	public final ReceiptInfo getReceiptInfo() {
		return receiptInfo;
	}

	/**
	 * @param receiptInfo
	 *            the receiptInfo to set
	 */
	public final void setReceiptInfo(ReceiptInfo receiptInfo) {
		this.receiptInfo = receiptInfo;
	}

	/**
	 * @return the remark
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	// true when no in-stock goods is left unselected
	public final boolean hasNoSelectableGoods() {
		if (goods != null) {
			for (MallGoodsInSheet good : goods) {
				if (good.isShowTotal() || good.isOverStock() || good.getInventory() <= 0) {
					continue;
				}

				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final List<Object> getItems() {
		// Copies the goods into a new List<Object> to match the ShopSheetSource item type; the
		// result is empty, not null, when goods is null.
		List<Object> iGoods = new ArrayList<Object>();
		if (goods != null) {
			for (MallGoodsInSheet good : goods) {
				iGoods.add(good);
			}
		}
		
		return iGoods;
	}

	@Override
	public final String getTitle() {
		if (brandShop != null) {
			return brandShop.getShopName();
		}
		return "";
	}

	@Override
	public final String getSubtitle() {
		return null;
	}
	
	/**
	 * Fills mallStore in place and returns true only if every step ran without throwing; a null
	 * json returns false and leaves mallStore untouched. Any exception is printed and yields
	 * false, but fields assigned before the failure, such as brandShop and the counts, stay set.
	 */
	public static boolean parseFrom(JSONObject json, MallStoreInSheet mallStore, boolean showPrice) {
		boolean result = false;
		if (json != null) {
			try {
				ZXBrandShopInfo bshop = new ZXBrandShopInfo();
				bshop.setShopId(json.optString("stid", ""));
				bshop.setImage(json.optString("logo", ""), true);
				bshop.setShopName(json.optString("name", ""));
				mallStore.brandShop = bshop;
				mallStore.goodsCount = json.optInt("count", 0);
				mallStore.amountText = json.optString("amount", "");
				// The invoice is marked as checked only when invoice is exactly "1".
				if ("1".equals(json.optString("invoice", ""))) {
					mallStore.invoiceChecked = true;
				} else {
					mallStore.invoiceChecked = false;
				}
				// The tip is kept only when the object also carries count or amount; otherwise tip
				// keeps its previous value.
				if (json.has("tip") && (json.has("count") || json.has("amount"))) {
					mallStore.tip = json.optString("tip", "");
				}
				if (json.has("goods")) {
					JSONArray jsonGoods = json.getJSONArray("goods");
					if (jsonGoods != null) {
						List<MallGoodsInSheet> mallGoods = new ArrayList<MallGoodsInSheet>();
						JSONObject jsonGood = null;
						MallGoodsInSheet good = null;
						int goodsSize = jsonGoods.size();
						for (int j = 0; j < goodsSize; ++j) {
							jsonGood = jsonGoods.getJSONObject(j);
							good = new MallGoodsInSheet();
							if (j == 0) {
								// 第一个
								good.setOrderItemId(json.optString("tip", ""));
							} 
							good.setSpec(json.optString("stid", ""));
							// Entries whose parser returns false are dropped, as in the coupon and
							// delivery loops below, so a list can be shorter than its JSON array.
							if (MallGoodsInSheet.fillFromJson(jsonGood, good, showPrice)) {
								mallGoods.add(good);
							}
						}
						// Each list is replaced only when its key is present; a missing key keeps
						// whatever list mallStore already had.
						mallStore.goods = mallGoods;
					}
				}
				if (json.has("coupons")) {
					JSONArray jsonCoupons = json.getJSONArray("coupons");// 优惠券
					if (jsonCoupons != null) {
						List<MallCoupon> mallCoupons = new ArrayList<MallCoupon>();
						JSONObject jsonCoupon = null;
						MallCoupon coupon = null;
						int couponSize = jsonCoupons.size();
						for (int j = 0; j < couponSize; ++j) {
							jsonCoupon = jsonCoupons.getJSONObject(j);
							coupon = new MallCoupon();
							if (MallCoupon.parseCoupon(jsonCoupon, coupon)) {
								mallCoupons.add(coupon);
							}
						}
						mallStore.coupons = mallCoupons;
					}
				}
				if (json.has("delivers")) {
					JSONArray jsonDelivers = json.getJSONArray("delivers");// 配送方式
					if (jsonDelivers != null) {
						List<MallDeliver> mallDelivers = new ArrayList<MallDeliver>();
						JSONObject jsonDeliver = null;
						MallDeliver deliver = null;
						int deliverSize = jsonDelivers.size();
						for (int j = 0; j < deliverSize; ++j) {
							jsonDeliver = jsonDelivers.getJSONObject(j);
							deliver = new MallDeliver();
							if (MallDeliver.parseDeliver(jsonDeliver, deliver)) {
								mallDelivers.add(deliver);
							}
						}
						mallStore.delivers = mallDelivers;
					}
				}
				result = true;
			} catch (Exception e) { 
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Calling the getters instead of reading the fields means a missing shop writes empty id
		// and name, and the subtotal and both counts are recomputed at write time; with null goods
		// both counts are written as 0.
		String[] storeInfo = { getStoreId(), getStoreName(), getAmountText(), remark};
		dest.writeStringArray(storeInfo);
		
		int[] storeInfoInt = {getGoodsTotal(), getSelectedTotal()};
		dest.writeIntArray(storeInfoInt);
		
		boolean[] storeInfoBoolean = {invoiceNeeded, invoiceChecked};
		dest.writeBooleanArray(storeInfoBoolean);
		
		// The three lists and the two selections follow the arrays in this order, and
		// createFromParcel reads them back in the same order.
		dest.writeTypedList(goods);
		dest.writeTypedList(coupons);
		dest.writeTypedList(delivers);
		dest.writeParcelable(selectedCoupon, flags);
		dest.writeParcelable(selectedDeliver, flags);
	}
	
	public static final Parcelable.Creator<MallStoreInSheet> CREATOR = new MallStoreInSheetCreator();

	/**
	 * Calls Release on each goods line, then empties the list and drops it; the list object passed
	 * to setGoods is emptied too, and afterwards both counts read as 0.
	 */
	public final void release() {
		if (goods != null) {
			for (MallGoodsInSheet good : goods) {
				if (good != null) {
					good.Release();
				}
			}
			goods.clear();
			goods = null;
		}
	}

}

class MallStoreInSheetCreator implements Parcelable.Creator<MallStoreInSheet> {
	@Override
	public MallStoreInSheet createFromParcel(Parcel source) {
		// Read in the order writeToParcel writes them.
		MallStoreInSheet store = new MallStoreInSheet();
		// Indexes follow the arrays built in writeToParcel: id, name, amount and remark; then
		// goods count and selected count; then invoiceNeeded and invoiceChecked.
		String[] s = source.createStringArray();
		// Only the shop id and name go into a new shop holder. Fields writeToParcel does not
		// write, such as tip, receipt info and loaded, keep their defaults, so getAmountText
		// returns the parceled amount until loaded is set.
		store.setStoreId(s[0]);
		store.setStoreName(s[1]);
		store.setAmountText(s[2]);
		store.setRemark(s[3]);
		int[] counts = source.createIntArray();
		store.setGoodsCount(counts[0]);
		store.setSelectedCount(counts[1]);
		boolean[] b = source.createBooleanArray();
		store.setInvoiceNeeded(b[0]);
		store.setInvoiceChecked(b[1]);
		store.setGoods(source.createTypedArrayList(MallGoodsInSheet.CREATOR));
		store.setCoupons(source.createTypedArrayList(MallCoupon.CREATOR));
		store.setDelivers(source.createTypedArrayList(MallDeliver.CREATOR));
		store.setSelectedCoupon(source.<MallCoupon>readParcelable(MallCoupon.class.getClassLoader()));
		store.setSelectedDeliver(source.<MallDeliver>readParcelable(MallDeliver.class.getClassLoader()));
		return store;
	}

	@Override
	public MallStoreInSheet[] newArray(int size) {
		return new MallStoreInSheet[size];
	}
}
