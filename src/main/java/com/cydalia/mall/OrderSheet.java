package com.cydalia.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.SimpleContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The order as it is being confirmed: the goods to buy (the order data the mall sends on), the
 * user's addresses, the stores with their goods, coupons and delivery options, the pay methods, and
 * the totals, as the server priced them. Each store's chosen delivery, coupon, invoice and remark
 * travel with the order data.
 */
public class OrderSheet {
	private String resultCode = "254";
	private String message;
	private String tips;
	private String totalPrice;
	private String discount;
	private String addressId;
	private String payMethodId;
	private String items;
	private final List<SimpleContactInfo> contacts = new ArrayList<SimpleContactInfo>();
	private final List<MallStoreInSheet> stores = new ArrayList<MallStoreInSheet>();
	private final List<MallPayMethod> payMethods = new ArrayList<MallPayMethod>();

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getTips() {
		return tips;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
	}

	public List<SimpleContactInfo> getContacts() {
		return contacts;
	}

	public List<MallStoreInSheet> getStores() {
		return stores;
	}

	public List<MallPayMethod> getPayMethods() {
		return payMethods;
	}

	/** {"items": the goods [{id, count}], "paytype", "stores": [{stid, deliver, coupon, invoice, remark}]}. */
	public String getOrderData() {
		JSONObject data = new JSONObject();
		data.put("items", items == null ? new JSONArray() : JSONArray.parseArray(items));
		data.put("paytype", payMethodId);
		JSONArray choices = new JSONArray();
		for (MallStoreInSheet store : stores) {
			JSONObject choice = new JSONObject();
			choice.put("stid", store.getStoreId());
			if (store.getSelectedDeliver() != null) choice.put("deliver", store.getSelectedDeliver().getId());
			if (store.getSelectedCoupon() != null) choice.put("coupon", store.getSelectedCoupon().getId());
			if (store.getReceiptInfo() != null) choice.put("invoice", store.getReceiptInfo().getTitle());
			choice.put("remark", store.getRemark());
			choices.put(choice);
		}
		data.put("stores", choices);
		return data.toString();
	}

	/**
	 * {errno, msg, tips, total, discount, adid, items: [{id, count}], contacts: [{id, name, addr,
	 * phone}], stores: [store], paymethods: [{paytype, payname}]}.
	 */
	public static OrderSheet parse(String json) {
		OrderSheet sheet = new OrderSheet();
		try {
			JSONObject obj = JSONObject.parseObject(json);
			sheet.resultCode = obj.optString("errno");
			sheet.message = obj.optString("msg");
			sheet.tips = obj.optString("tips");
			sheet.totalPrice = obj.optString("total");
			sheet.discount = obj.optString("discount");
			sheet.addressId = obj.optString("adid");
			JSONArray items = obj.optJSONArray("items");
			sheet.items = items == null ? null : items.toString();
			JSONArray contacts = obj.optJSONArray("contacts");
			for (int i = 0; contacts != null && i < contacts.size(); i++) {
				JSONObject c = contacts.optJSONObject(i);
				sheet.contacts.add(new SimpleContactInfo(null, c.optString("id"), c.optString("name"), c.optString("addr"), c.optString("phone")));
			}
			JSONArray stores = obj.optJSONArray("stores");
			for (int i = 0; stores != null && i < stores.size(); i++) {
				MallStoreInSheet store = new MallStoreInSheet();
				if (MallStoreInSheet.parseFrom(stores.optJSONObject(i), store, true)) sheet.stores.add(store);
			}
			JSONArray methods = obj.optJSONArray("paymethods");
			for (int i = 0; methods != null && i < methods.size(); i++) {
				MallPayMethod method = new MallPayMethod();
				if (MallPayMethod.populateFromJson(methods.optJSONObject(i), method)) sheet.payMethods.add(method);
			}
		} catch (Exception e) {
		}
		return sheet;
	}
}
