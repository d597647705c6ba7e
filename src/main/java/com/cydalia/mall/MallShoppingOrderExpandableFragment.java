/*
 * Lists the store sheets of an order being confirmed as expandable groups inside
 * MallShoppingOrderConfirmActivity and applies the user's delivery, coupon and receipt choices to
 * them. onCreate takes the sheets and the saved selection indexes from the host activity.
 * onCreateView sets the adapter, tells the host whether the order has at most one goods in at most
 * one store, and expands every group. onActivityResult writes each picker's result into the sheet
 * at currentSheetIndex and the row in itemView. It then sends message 1005 to the host's callback
 * handler.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.UserSession;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccExpandableListview;

import java.util.List;

public class MallShoppingOrderExpandableFragment extends BaseFragment {

	private final String logTag = "MallShoppingOrderExpandableFragment";

	Context activity;
	WccExpandableListview listView;
	StoreSheetExpandableAdapter adapter;
	Handler handler;

	ImageLoader dataCache;

	boolean expandAll = true;

	/**
	 * currentSheetIndex and itemView must point at the sheet and the row that launched the picker,
	 * because onActivityResult updates exactly those.
	 */
	int currentSheetIndex;
	List<MallStoreInSheet> storeSheets;

	View itemView;
	ReceiptInfo receiptInfo;

	/**
	 * Each request code is also the type passed to setItemText, so 1, 2 and 3 select the delivery,
	 * coupon and receipt texts.
	 */
	private final int REQUEST_DELIVER = 1;
	private final int REQUEST_COUPON = 2;
	private final int REQUEST_RECEIPT = 3;
	int deliverType, couponType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		dataCache = new ImageLoader();
		// The fragment must be attached to MallShoppingOrderConfirmActivity, or these casts throw
		// ClassCastException.
		storeSheets = ((MallShoppingOrderConfirmActivity) activity).getStoreInSheets();
		deliverType = ((MallShoppingOrderConfirmActivity) activity).getSelectedIndex();
		couponType = ((MallShoppingOrderConfirmActivity) activity).getListOffset();
		handler = new ImageUpdateHandler(dataCache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null container produces no view, so no adapter is set and no message is sent.
		if (container == null) {
			return null;
		}
		
		View view = inflater.inflate(R.layout.fragment_order_expandable_store_sheet_confirm, container, false);
		listView = (WccExpandableListview) view.findViewById(R.id.myapp_listview);
		if (storeSheets != null) {
			if (adapter == null) {
				adapter = new StoreSheetExpandableAdapter(this, getActivity());
			}
			listView.setAdapter(adapter);
			
			listView.setChildDivider(activity.getResources().getDrawable(R.drawable.bg_list_line));
			listView.setDivider(activity.getResources().getDrawable(R.drawable.bg_list_line));
			listView.setDividerHeight(1);

			int count = storeSheets.size();
			// Stays true only when there are zero or one stores and no sheet has more than one
			// goods. One store with two goods, or any two stores, sends 1003. One store with one
			// goods, or no stores, sends 1004.
			boolean onePerStore = true;

			for (int i = 0; i < count; i++) {
				MallStoreInSheet sheet = storeSheets.get(i);
				List<MallGoodsInSheet> goods = sheet.getGoods();
				if (goods != null && goods.size() > 1) {
					onePerStore = false;
					break;
				}
			}

			if (count > 1)
				onePerStore = false;

			if (onePerStore) {
				AppUtils.sendEmptyMessage(((MallShoppingOrderConfirmActivity) getActivity()).getCallbackHandler(), 1004);
			} else {
				AppUtils.sendEmptyMessage(((MallShoppingOrderConfirmActivity) getActivity()).getCallbackHandler(), 1003);
			}
			
			// The groups are a snapshot array of the list. Later list changes reach the adapter
			// only when it is assigned again.
			adapter.groups = storeSheets.toArray();
			adapter.notifyDataSetChanged();

			if(storeSheets != null)
			{
				count = storeSheets.size();
				for(int i=0; i<count; i++)
					listView.expandGroup(i);
			}
		}

		return view;
	}
	
	/**
	 * The type picks the delivery, coupon or receipt text view. A null row or an empty value
	 * leaves the text unchanged.
	 */
	private static void setItemText(View v, String value, int type) 
	{
		if(v != null)
		{
			switch (type) {
			case 1:
				if(StringUtils.isNotEmpty(value))
				{
					TextView dTextView = (TextView) v.findViewById(R.id.id_order_confirm_store_deliever);
					dTextView.setText(value);
				}
				break;
			case 2:
				if(StringUtils.isNotEmpty(value))
				{
					TextView cTextView = (TextView) v.findViewById(R.id.id_order_confirm_store_coupon);
					cTextView.setText(value);
				}
				break;
			case 3:
				if(StringUtils.isNotEmpty(value))
				{
					TextView rTextView = (TextView) v.findViewById(R.id.id_order_confirm_store_receipt);
					rTextView.setText(value);
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(REQUEST_DELIVER == requestCode && data != null)
		{
			if(Activity.RESULT_OK == resultCode && Activity.RESULT_OK == resultCode)
			{
				MallStoreInSheet sheet = storeSheets.get(currentSheetIndex);
				// The extra name "deliever" must match the key the sending activity uses. The
				// chosen position is saved in the host, with 0 as its default.
				MallDeliver deliver = (MallDeliver) data.getParcelableExtra("deliever");
				int index = data.getIntExtra("position", 0);
				
				((MallShoppingOrderConfirmActivity)activity).setSelectedIndex(index);
				sheet.setSelectedDeliver(deliver);
				setItemText(itemView, deliver.getTitle(), REQUEST_DELIVER);
				AppUtils.sendEmptyMessage(((MallShoppingOrderConfirmActivity) getActivity()).getCallbackHandler(), 1005);
			}
		}
		else if(REQUEST_COUPON == requestCode && data != null)
		{
			if (Activity.RESULT_OK == resultCode) {
				MallStoreInSheet sheet = storeSheets.get(currentSheetIndex);
				MallCoupon coupon = (MallCoupon) data.getParcelableExtra("coupon");
				int position = data.getIntExtra("position", 0);
				
				((MallShoppingOrderConfirmActivity)activity).setListOffset(position);
				sheet.setSelectedCoupon(coupon);
				setItemText(itemView, coupon.getTitle(), REQUEST_COUPON);
				AppUtils.sendEmptyMessage(((MallShoppingOrderConfirmActivity) getActivity()).getCallbackHandler(), 1005);
			}
		}
		else if(REQUEST_RECEIPT == requestCode && data != null)
		{
			if (Activity.RESULT_OK == resultCode) {
				receiptInfo = data.getParcelableExtra("receipt");
				MallStoreInSheet sheet = storeSheets.get(currentSheetIndex);
				// A returned receipt marks the sheet as needing an invoice. Its title is saved for
				// the current user unless it is the literal personal title or is already stored.
				if(receiptInfo != null)
				{
					sheet.setReceiptInfo(receiptInfo);
					sheet.setInvoiceNeeded(true);
					String title = receiptInfo.getTitle();
					
					if(!"个人".equals(title) && !ConsultationDataCenter.getInstance(activity).hasReceiptTitle(title))
					{
						ConsultationDataCenter.getInstance(activity).saveReceiptTitle(title, UserSession.getUserId(activity));
					}
					setItemText(itemView, title, REQUEST_RECEIPT);
				}
				else
				{
					// With no receipt returned, the sheet gets an empty receipt and no invoice,
					// and the row shows the "否" text.
					ReceiptInfo emptyReceipt = new ReceiptInfo();
					emptyReceipt.setTitle("");
					emptyReceipt.setContent("");
					sheet.setReceiptInfo(emptyReceipt);
					sheet.setInvoiceNeeded(false);
					setItemText(itemView, "否", REQUEST_RECEIPT);
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Releases the image cache when the fragment is destroyed.
		super.onDestroy();
		if(dataCache != null)
			dataCache.release();
	}
}
