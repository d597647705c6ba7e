/*
 * Shows one of four pickers, chosen by which intent extra is present, tested in order: pay
 * methods, delivery types, coupons, then an invoice form; with none of them the activity finishes
 * at once. The three list pickers share one OptionAdapter whose items and selection map are filled
 * here, and each list's taps go to an OptionPickListener given that list's kind string. The
 * invoice form switches between personal and company title through InvoiceKindListener and saves
 * through the title bar's right button, which is shown only in that mode. onResume tracks pages
 * only for the pay and invoice modes.
 */
package com.cydalia.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.UserSession;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallOrderExtraOptionActivity extends WccActivity{
 
	private WccTitleBar titleBar;
	private LinearLayout payMethodLayout;
	private LinearLayout invoiceLayout;
	private LinearLayout personalInvoiceLayout;
	private LinearLayout companyInvoiceLayout;
	CheckBox personalCheckBox;
	CheckBox companyCheckBox;
 
	private ListView payMethodList; 
	private OptionAdapter optionAdapter;
	
	private ReceiptInfo receipt;
	List<MallPayMethod> payMethods;
	List<MallDeliver> deliverTypes;
	List<MallCoupon> coupons;
	
	private LinearLayout deliverLayout;
	private ListView deliverList;
	private LinearLayout couponLayout;
	private ListView couponList;
	
	private int selectedDeliverPos;
	private int selectedCouponPos;
	private boolean fromOrderDetail;
	
	AutoCompleteTextView invoiceTitleInput;
	
	private String tag = MallOrderExtraOptionActivity.class.getSimpleName();
	Context context = this; 
	
	private ArrayAdapter<String> invoiceTitleAdapter;
	/**
	 * Cleared in onDestroy.
	 */
	private RequestParams requestParams = new RequestParams();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall_order_extra_option);
		titleBar = (WccTitleBar) this.findViewById(R.id.title_bar);
		invoiceTitleInput = (AutoCompleteTextView) this.findViewById(R.id.et_invoice_title2);
		
		EditText perInvoiceTitle = (EditText) this.findViewById(R.id.et_invoice_title);
		perInvoiceTitle.setVisibility(View.GONE);
		invoiceTitleInput.setVisibility(View.VISIBLE);
		
		payMethodLayout = (LinearLayout) this.findViewById(R.id.select);
		invoiceLayout = (LinearLayout) this.findViewById(R.id.linear_receipt);
		
		personalInvoiceLayout = (LinearLayout) this.findViewById(R.id.per_invoice_layout);
		companyInvoiceLayout = (LinearLayout) this.findViewById(R.id.company_invoice_layout);
		personalCheckBox = (CheckBox) this.findViewById(R.id.checkbox_per_invoice);
		companyCheckBox = (CheckBox) this.findViewById(R.id.checkbox_company_invoice);
		
		payMethodList = (ListView) this.findViewById(R.id.paylist);
		deliverLayout = (LinearLayout) this.findViewById(R.id.deliver);
		deliverList = (ListView) this.findViewById(R.id.deliverlist);
		couponLayout = (LinearLayout) this.findViewById(R.id.coupon);
		couponList = (ListView) this.findViewById(R.id.couponlist);
		
		titleBar.setLeftOperation("返回", new FinishClickListener(this));
		titleBar.setRightOperation("保存", new InvoiceSaveListener(this));
		titleBar.setRightOperationVisible(false);
		personalInvoiceLayout.setOnClickListener(new InvoiceKindListener(this, false));
		companyInvoiceLayout.setOnClickListener(new InvoiceKindListener(this, true));
		
		// Each list's listener gets the kind string that names its list.
		payMethodList.setOnItemClickListener(new OptionPickListener(this, "paytype"));
		deliverList.setOnItemClickListener(new OptionPickListener(this, "deliever"));
		couponList.setOnItemClickListener(new OptionPickListener(this, "coupon"));

		Intent intent = this.getIntent();
		// Extras missing from the intent leave these fields null, which the branches below test;
		// the selected positions default to 0.
		payMethods = intent.getParcelableArrayListExtra("supportPayType");
		receipt = (ReceiptInfo) intent.getParcelableExtra("receipt");
		deliverTypes = intent.getParcelableArrayListExtra("supportDelieverType");
		coupons = intent.getParcelableArrayListExtra("supportCoupons");
		selectedDeliverPos = intent.getIntExtra("selectDelieverPos", 0);
		selectedCouponPos = intent.getIntExtra("selectCouponPos", 0);
		fromOrderDetail = intent.getBooleanExtra("isFromOrderDetail", false);
		
		// One adapter serves all three lists; each branch replaces its items, and only that
		// branch's list is visible.
		optionAdapter = new OptionAdapter(this, context);
		payMethodList.setAdapter(optionAdapter);
		deliverList.setAdapter(optionAdapter);
		couponList.setAdapter(optionAdapter);
		
		if(payMethods != null) {
			titleBar.setTitle("选择支付方式");
			payMethodLayout.setVisibility(View.VISIBLE);
			invoiceLayout.setVisibility(View.GONE);
			deliverLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			
			// From order detail the pay type comes from the stored preference
			// "OrderDetailPaytype", 0 if unset; otherwise from the user session.
			int selectedPayType = -1;
			if(fromOrderDetail) {
				selectedPayType = PreferenceManager.getDefaultSharedPreferences(context).getInt("OrderDetailPaytype", 0);
			} else {
				selectedPayType = UserSession.getPayType(context);
			}
			optionAdapter.items = payMethods.toArray();
			optionAdapter.initSelection();
			// The row whose pay type string equals this value is selected and all others are
			// cleared; e.g. 2 selects the item whose getPayType() is "2", and no row is selected
			// if none matches or the item is null.
			String payTypeStr = String.valueOf(selectedPayType);
			if(StringUtils.isNotEmpty(payTypeStr)) {
				for(int i = 0; i < optionAdapter.getCount(); i++){
					MallPayMethod payType = (MallPayMethod) optionAdapter.items[i];
					if(payType != null && payTypeStr.equals(payType.getPayType())) {
						optionAdapter.getSelection().put(i, true);
					} else {
						optionAdapter.getSelection().put(i, false); 
					}
				}
				optionAdapter.notifyDataSetChanged();
			}
		} else if(deliverTypes != null){
			titleBar.setTitle("选择配送方式");
			payMethodLayout.setVisibility(View.GONE);
			invoiceLayout.setVisibility(View.GONE);
			deliverLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
			
			optionAdapter.items = deliverTypes.toArray();
			optionAdapter.initSelection();
			// Marks the passed-in delivery position, 0 by default.
			selectOption(selectedDeliverPos);
			optionAdapter.notifyDataSetChanged();
		} else if(coupons != null){
			titleBar.setTitle("选择优惠券");
			payMethodLayout.setVisibility(View.GONE);
			invoiceLayout.setVisibility(View.GONE);
			deliverLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.VISIBLE);
			
			optionAdapter.items = coupons.toArray();
			optionAdapter.initSelection();
			selectOption(selectedCouponPos);
			optionAdapter.notifyDataSetChanged();
		} else if(receipt != null){
			// The title sets the starting kind: a non-empty title other than "个人" checks company
			// and fills the input, while an empty or "个人" title checks personal and disables the
			// input.
			String invoiceTitle = "";
			if(receipt != null) {
				invoiceTitle = receipt.getTitle();
			}
			titleBar.setTitle("我要发票");
			payMethodLayout.setVisibility(View.GONE);
			invoiceLayout.setVisibility(View.VISIBLE);
			deliverLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			titleBar.setRightOperationVisible(true);
			
			if(StringUtils.isNotEmpty(invoiceTitle) && !"个人".equals(invoiceTitle)){
				personalCheckBox.setChecked(false);
				companyCheckBox.setChecked(true);
				invoiceTitleInput.setText(invoiceTitle);
			} else {
				personalCheckBox.setChecked(true);
				companyCheckBox.setChecked(false);
				invoiceTitleInput.clearFocus();
				invoiceTitleInput.setEnabled(false);
			}
			// Autocomplete suggestions come from the invoice titles held by
			// ConsultationDataCenter.
			List<String> titleList = ConsultationDataCenter.getInstance(context).getInvoiceTitles();
			invoiceTitleAdapter = new ArrayAdapter<String>(this, R.layout.mall_text_item, titleList);
			invoiceTitleInput.setAdapter(invoiceTitleAdapter);
		} else {
			// Reached only when none of the four extras was given.
			this.finish();
		}
		
	}
	
	/**
	 * Marks only the given position and clears every other, so a position outside 0 to count-1
	 * leaves nothing selected; e.g. position 1 with three coupons gives {0:false, 1:true,
	 * 2:false}.
	 */
	private void selectOption(int position){
		for(int i = 0; i < optionAdapter.getCount(); i++){
			if(position == i){
				optionAdapter.getSelection().put(i, true);
			} else {
				optionAdapter.getSelection().put(i, false); 
			}
		}
		optionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Delivery and coupon modes are not tracked, and nothing is tracked when this activity is
		// embedded as a child.
		if(!isChild()){
			if(payMethods != null){
				WccApplication.trackPage("电商-支付方式", "payment");
			} else if(receipt != null){
				WccApplication.trackPage("电商-我要发票", "invoice");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the request params held by this activity when it is destroyed.
		if(requestParams != null) requestParams.clear();
	}
}
