package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.mart.BillInfo;

import java.util.List;

/**
 * The data the old generation's newer screens keep on the device, read from DataBaseHelper.
 */
public class ConsultationDataCenter {

	private static ConsultationDataCenter instance;
	private final Context context;

	private ConsultationDataCenter(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ConsultationDataCenter getInstance(Context context) {
		if (instance == null)
			instance = new ConsultationDataCenter(context);
		return instance;
	}

	/** The bill last worked on, or a new one when there is none. */
	public BillInfo getBillInfo() {
		List<BillInfo> bills = DataBaseHelper.getInstance(context).getBills();
		return bills.isEmpty() ? new BillInfo() : bills.get(0);
	}

	/** The user's member cards of a type ("0": all), kept on the device. */
	public List<com.cydalia.card.CardInfo> getCardList(String userId, String cardType) {
		return DataBaseHelper.getInstance(context).getUserCards(userId, cardType);
	}

	/** A question on goods, sent to the server with the reports (act "consult"). */
	public void addConsultation(String goodsId, String time, String content) {
		WccReportManager.getInstance(context).addReport(context, "consult", goodsId, content);
	}

	/** The name of a store among the user's common stores of the city ("" when it is none of them). */
	public String getStoreName(String stid) {
		StoreInfo store = getCommonStore(stid);
		return store == null ? "" : store.getName();
	}

	/** The city of a store among the user's common stores of the city ("" when it is none of them). */
	public String getStoreCity(String stid) {
		StoreInfo store = getCommonStore(stid);
		return store == null ? "" : store.getCityId();
	}

	private StoreInfo getCommonStore(String stid) {
		for (StoreInfo store : com.cydalia.util.StoreListCache.loadStores(context, UserSession.getCityCode(context))) {
			if (store.getId().equals(stid)) return store;
		}
		return null;
	}

	/** The invoice titles used before, newest first, kept on the device. */
	public List<String> getInvoiceTitles() {
		List<String> titles = new java.util.ArrayList<String>();
		for (String t : context.getSharedPreferences("invoice_titles", Context.MODE_PRIVATE).getString("titles", "").split("\n")) {
			if (t.length() > 0) titles.add(t);
		}
		return titles;
	}

	public boolean hasReceiptTitle(String title) {
		return getInvoiceTitles().contains(title);
	}

	public void saveReceiptTitle(String title, String userId) {
		List<String> titles = getInvoiceTitles();
		titles.remove(title);
		titles.add(0, title);
		context.getSharedPreferences("invoice_titles", Context.MODE_PRIVATE).edit().putString("titles", android.text.TextUtils.join("\n", titles)).apply();
	}
}
