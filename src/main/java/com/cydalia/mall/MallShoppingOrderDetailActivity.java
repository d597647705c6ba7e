/*
 * Shows the details of one shopping order and lets the user act on it. onCreate reads the order id
 * from the intent, binds every view and gives each action button an OrderDetailListener tagged
 * with an operation string, then calls loadOrder. loadOrder sends a data request that carries the
 * static handler as its callback. showOrder fills the texts and sets each button's visibility from
 * the order's flags and codes. handleOrderResult turns a pay-order result into a move to the
 * cashier desk or into an error message. When needRefresh is set, onResume reloads the order.
 */
package com.cydalia.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.shopping.FareInfo;
import com.cydalia.shopping.ReceiptInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class MallShoppingOrderDetailActivity extends WccActivity {
	
	private String logTag = "MallShoppingOrderDetailActivity";
	Context context = this;
	
	/**
	 * Static and overwritten by every onCreate, so getHandler and both request methods use the
	 * handler of the most recently created instance.
	 */
	static Handler handler;
	
	private WccTitleBar title;
	private LinearLayout logisticsLayout;
	private LinearLayout discountLayout;
	private LinearLayout couponLayout;
	private LinearLayout payMethodLayout;
	private LinearLayout receiptLayout;
	private LinearLayout remarkLayout;
	
	private TextView orderTimeText;
	private TextView orderStatusText;
	private TextView goodsAmountText;
	private TextView fareText;
	private TextView contactNameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView remarkText;
	private TextView totalText;
	private TextView storeNameText;
	private TextView payMethodText;
	private WccImageView receiptImage;
	private TextView receiptTitleText;
	private TextView receiptDetailText;
	private TextView paidAmountText;
	private TextView discountText;
	private TextView couponText;
	private TextView shippingFeeText;
	private TextView orderNoText;
	
	private WccListView goodsListView;
	
	private Button confirmButton;
	private Button trackButton;
	private Button payButton;
	private Button refundButton;
	private Button receiveButton;
	private Button remindButton;
	private Button reviewButton;
	private Button returnButton;

	MallShoppingOrder order;
	
	String orderId;
	MallStoreInSheet storeSheet;
	private String totalPrice;
	private String goodsCount;

	/**
	 * Built from hashCode in onCreate and used as the prefix of each loadOrder MapKey, which tells
	 * this instance's requests apart from those of other instances.
	 */
	String requestKey;
	
	BasicItemAdapter goodsAdapter;
	
	ImageLoader orderData;
	
	ImageLoader dataCenter;
	
	ProgressDialog loadingDialog;
	
	String orderNote;
	
	private String currencySymbol;
	/**
	 * When true, onResume reloads the order once and then clears the flag.
	 */
	boolean needRefresh = false;
	
	private final int requestCode = 10001;
	
	boolean fromHolder = false;
	
	String storeId = "";
	
	private int orderType;
	
	private String statusCode = "00";
	

	
	/**
	 * Builds a two-button dialog with the localized OK and Cancel texts. Only OK gets a listener,
	 * which runs the given operation string. Cancel has no handler and just closes the dialog.
	 */
	static void showConfirmDialog(MallShoppingOrderDetailActivity activity, String orderId, String message, String operation)
	{
		String okText = activity.context.getResources().getString(R.string.mall_ok);
		String cancelText = activity.context.getResources().getString(R.string.mall_cancel);
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		HardWare.showDialog(dialog, "温馨提示", message, okText, cancelText, new OrderDetailListener(activity, dialog, operation), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_shopping_order_detail);
		requestKey = hashCode() + "";
		Intent intent = getIntent();
		orderData = new ImageLoader();
		orderId = intent.getStringExtra("OrderId");
		fromHolder = intent.getBooleanExtra("FromHolder", false);
		// The currency symbol is resolved once with a null id and prefixed to every amount shown.
		currencySymbol=DataConverter.getCurrencySymbolById(null);
		dataCenter = new ImageLoader();
		loadingDialog = new ProgressDialog(MallShoppingOrderDetailActivity.this);
		loadingDialog.setMessage("请稍等...");
		// Back can cancel the dialog, but a touch outside it cannot. Cancelling goes to
		// ProgressCancelListener.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new ProgressCancelListener());
		// The handler is created before any listener or request, so every request from this screen
		// carries this instance's handler.
		handler = new OrderDetailHandler(this);

		title=(WccTitleBar)findViewById(R.id.core_title);
		title.setTitle("订单详情");
		title.setCurActivity(this);
		
		orderNoText = (TextView) findViewById(R.id.id_order_detail_orderno);
		orderStatusText = (TextView) findViewById(R.id.id_order_detail_status);
		goodsAmountText = (TextView) findViewById(R.id.id_order_detail_goods_amount);
		fareText = (TextView) findViewById(R.id.id_order_detail_fare);
		
		contactNameText = (TextView) findViewById(R.id.id_order_detail_consignee);
		phoneText = (TextView) findViewById(R.id.id_order_detail_phone);
		addressText = (TextView) findViewById(R.id.id_order_detail_address);

		remarkText = (TextView) findViewById(R.id.id_conor_order_remark);
		remarkLayout = (LinearLayout) findViewById(R.id.id_conor_order_remark_layout);
		orderTimeText = (TextView) findViewById(R.id.id_order_detail_total);

		logisticsLayout = (LinearLayout) findViewById(R.id.id_order_detail_logistics_section);
		storeNameText = (TextView) findViewById(R.id.id_order_detail_storename);
		goodsListView = (WccListView) findViewById(R.id.id_order_detail_goods_list);
		payMethodLayout = (LinearLayout) findViewById(R.id.id_order_detail_pay_method_layout);
		payMethodText = (TextView) findViewById(R.id.id_order_detail_pay_method);
		receiptImage = (WccImageView) findViewById(R.id.id_order_detail_receipt_image);
		receiptLayout = (LinearLayout) findViewById(R.id.id_order_detail_receipt_layout);
		receiptTitleText = (TextView) findViewById(R.id.id_order_detail_receipt_title);
		receiptDetailText = (TextView) findViewById(R.id.id_order_detail_receipt_detail);
		paidAmountText = (TextView) findViewById(R.id.id_order_detail_amount);
		shippingFeeText = (TextView) findViewById(R.id.id_order_detail_score_discount);
		couponLayout = (LinearLayout) findViewById(R.id.id_order_detail_coupon_layout);
		couponText = (TextView) findViewById(R.id.id_order_detail_coupon_discount);
		totalText = (TextView) findViewById(R.id.id_order_detail_delivery);
		discountLayout = (LinearLayout) findViewById(R.id.id_order_detail_scoredis_layout);
		discountText = (TextView) findViewById(R.id.id_order_detail_score_used);
		confirmButton = (Button) findViewById(R.id.id_order_detail_btn_confirm);
		refundButton = (Button) findViewById(R.id.id_order_detail_btn_refund);
		
		payButton = (Button)findViewById(R.id.id_order_item_btn_pay);
		trackButton = (Button)findViewById(R.id.id_order_item_btn_track);
		returnButton = (Button)findViewById(R.id.id_order_item_btn_return);
		reviewButton = (Button)findViewById(R.id.id_order_item_btn_review);
		receiveButton = (Button)findViewById(R.id.id_order_item_btn_receive);
		remindButton = (Button)findViewById(R.id.id_order_item_btn_remind_refund);
		
		trackButton.setText("物流跟踪");
		
		// The phone-consult title action appears only when the "OrderDetailTel" preference is
		// true. It defaults to false.
		if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("OrderDetailTel", false)){
			title.setRightOperation("电话咨询", new OrderDetailListener(this, "tel"));
		}
		
		// The listener's operation string decides the action. The logistics section and the track
		// button share "track", the receive button sends "finish", and confirmButton sends
		// "cancel".
		payButton.setOnClickListener(new OrderDetailListener(this, "pay"));
		trackButton.setOnClickListener(new OrderDetailListener(this, "track"));
		returnButton.setOnClickListener(new OrderDetailListener(this, "return"));
		reviewButton.setOnClickListener(new OrderDetailListener(this, "review"));
		remindButton.setOnClickListener(new OrderDetailListener(this, "remind"));
		receiveButton.setOnClickListener(new OrderDetailListener(this, "finish"));
		logisticsLayout.setOnClickListener(new OrderDetailListener(this, "track"));
	    goodsListView.setOnItemClickListener(new GoodsItemClickListener());
	    confirmButton.setOnClickListener(new OrderDetailListener(this, "cancel"));
	    refundButton.setOnClickListener(new OrderDetailListener(this, "refund"));
		
		// Runs last, so every view is bound before a response can reach showOrder.
		loadOrder(orderId);
	}
	
	/**
	 * Maps the result code as follows. "0" opens CashierDeskActivity with the order id, amount,
	 * message, offline-pay flag and text, address, goods and pay methods. "1" and "254" show a
	 * toast, and "100" goes through the login-exception path. Any other code, null included, shows
	 * a one-button dialog.
	 */
	public final void handleOrderResult(OrderSubmitResult omr)
	{
		String errorNo = omr.getResultCode();
		Intent intent = null;
		if("0".equals(errorNo))
		{
			intent = new Intent(this, CashierDeskActivity.class);
			
			intent.putExtra("Orid", omr.getOrderId());
			intent.putExtra("OrderAmount", omr.getOrderAmount());
			intent.putExtra("Message", omr.getMessage());
			intent.putExtra("OfflinePayFlag", omr.getOfflinePayFlag());
			intent.putExtra("OfflinePayMsg", omr.getOfflinePayMsg());
			intent.putExtra("Address", omr.getAddress());
			intent.putParcelableArrayListExtra("GoodsList", omr.getGoodsList());
			intent.putParcelableArrayListExtra("PayMethod", omr.getPayMethods());
			startActivity(intent);
		}
		else if("1".equals(errorNo))
		{
			AppUtils.showToast(context, "订单号无效");
		}
		else if("100".equals(errorNo))
		{
			MainActivity.loginException(this, false, true, false, false);
		}
		else if("254".equals(errorNo))
		{
			AppUtils.showToast(context, "网络服务异常,操作失败!");
		}
		else
		{
			// Uses the server message when it is not empty, otherwise a fixed fallback text.
			String message = null;
			if(StringUtils.isNotEmpty(omr.getMessage()))
				message = omr.getMessage();
			else
				message = "当前无法支付";
			AlertDialog alert = new AlertDialog.Builder(context).create();
			OrderDetailListener d = new OrderDetailListener(this, alert);
			alert.setOnCancelListener(new ProgressCancelListener());
			HardWare.showDialog(alert, "提示", message, "好的", null, d, null);
		}
				
	}
	
	/**
	 * Counts the store sheet's goods whose status is "2" and returns true only when exactly one
	 * matches. Statuses "2","3","2" give a count of 2 and return false. order, its store sheet and
	 * each goods status must be non-null.
	 */
	protected final boolean hasOnlyOneItemState2()
	{
		boolean result = false;
		int cnt = 0;
		for(MallGoodsInSheet g : order.getStoreSheet().getGoods())
		{
			cnt += g.getStatus().equals("2") ? 1 : 0;
		}
		
		if(cnt == 1)
			result = true;
		
		return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	    if(needRefresh)
			loadOrder(orderId);
		
		needRefresh = false;
		
		// Records the page view only when this activity is not embedded as a child.
		if (!isChild()) {
			WccApplication.trackPage("电商-订单详情", "orderDetail");
		}
	}
	
	/** Loads the order again after a remind, receive or cancel. */
	final void reload()
	{
		loadOrder(orderId);
	}
	
	/**
	 * The MapKey joins requestKey, "@", the order id and the current millis, so repeated loads get
	 * distinct keys. Key 123, order A1 and time 1000 give "123@A11000". This request uses the
	 * lower-case "orid" parameter.
	 */
	private void loadOrder(String orderId)
	{
			RequestParams params = new RequestParams();
			params.put("MapKey", requestKey + "@" + orderId + System.currentTimeMillis());
			params.put("Callback", handler);
			params.put("DataType", Integer.valueOf(454));
			params.put("orid", orderId);
			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	/**
	 * Uses the fixed MapKey "payorder" and the capitalized "Orid" parameter, with data type 512.
	 */
	final void payOrder()
	{
		RequestParams params = new RequestParams();
		params.put("MapKey", "payorder");
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(512));
		params.put("Orid", orderId);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	/**
	 * Only errorNo "0" fills the screen. "100", "1" and "255" show a toast and close the activity.
	 * Any other code, or a null order, leaves the screen as it was.
	 */
	final void showOrder(MallShoppingOrder order)
	{
		if(order == null)
			return;
		String errorNoString = order.getErrorNo();
			
		if("0".equals(errorNoString))
		{
			// storeId is set from the order's getTel value.
			storeId = order.getTel();
			if(StringUtils.isNotEmpty(order.getStatusName()))
				orderStatusText.setText(order.getStatusName());
			
			if(StringUtils.isNotEmpty(order.getTotalAmount()))
				goodsAmountText.setText(currencySymbol+order.getTotalAmount());
			else
				goodsAmountText.setText(currencySymbol+"0.00");
						
			
			FareInfo f = order.getFareInfo();
			
			String result = null;
			// A fare type of "1" shows the fare followed by the points suffix. Any other type
			// shows the currency symbol before the fare. With type "1" and an empty fare, result
			// stays null, and the line shows the symbol plus "0.00".
			if(f != null)
			{
				if(!"1".equals(f.getFareType()))
					result = currencySymbol+f.getFare();
				else
				{
					if(StringUtils.isNotEmpty(f.getFare()))
						result = f.getFare() + "积分";
					else
						result = null;
				}
			}			
			
			if(StringUtils.isNotEmpty(result))
				fareText.setText(result);
			else
			{
				fareText.setText(currencySymbol+"0.00");
			}
			
			SimpleContactInfo contactInfo = order.getContactInfo();
			if(contactInfo != null )
			{
				contactNameText.setText(contactInfo.getName());
				// The phone number comes from the contact's address object and is left unchanged
				// when that object is null.
				if(contactInfo.getAddress() != null)
					phoneText.setText(contactInfo.getAddress().getPhone());
				addressText.setText(contactInfo.getFullAddress());
			}
			
			storeSheet = order.getStoreSheet();
			
			// The remark row is hidden when there is no store sheet or the remark is empty.
			if(storeSheet != null && StringUtils.isNotEmpty(storeSheet.getRemark()))
			{
				remarkLayout.setVisibility(View.VISIBLE);
				remarkText.setText("备注: " + storeSheet.getRemark());
			}
			else
			{
				remarkLayout.setVisibility(View.GONE);
			}
			
			totalPrice = order.getAmount();
			if(storeSheet != null)
			{
				goodsCount = String.valueOf(storeSheet.getGoodsTotal());
				if(StringUtils.isNotEmpty(storeSheet.getStoreName()))
					storeNameText.setText(storeSheet.getStoreName());
				List<MallGoodsInSheet> goodsInSheet = storeSheet.getGoods();
				// The adapter is created on the first load and reused afterwards. Later loads only
				// replace its data.
				if(goodsAdapter == null)
				{
					goodsAdapter = new BasicItemAdapter(LayoutInflater.from(context), handler, dataCenter, 241, true, context);
					goodsListView.setAdapter(goodsAdapter);
				}
				
				goodsAdapter.setData(goodsInSheet);
				goodsAdapter.notifyDataSetChanged();
			}
			
			int payType;
			MallPayMethod payMethod = order.getPayMethod();
			if(payMethod != null)
			{
				// The pay-method row shows when the pay type is "1" or the pay status is "1". A
				// paid order with an empty pay type shows a fixed paid text instead of a pay name.
				if("1".equals(payMethod.getPayType())||"1".equals(order.getPayStatus()))
				{
					payMethodLayout.setVisibility(View.VISIBLE);
					if("1".equals(order.getPayStatus())&&"".equals(payMethod.getPayType()))
					{
						payMethodText.setText("已支付");
					}
					else
					{
					payMethodText.setText(payMethod.getPayName());
					}
				}
				else
					payMethodLayout.setVisibility(View.GONE);
				
				// Stores the parsed pay type under "OrderDetailPaytype" in the default
				// preferences. commit writes it synchronously before showOrder continues.
				payType = DataConverter.parseInt(payMethod.getPayType());
				Context context = this.context;
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putInt("OrderDetailPaytype", payType);
				editor.commit();
			}
			
			// The receipt row stays visible only when an invoice is needed and the receipt has a
			// non-empty title. Every other case hides it.
			if(storeSheet != null && storeSheet.isInvoiceNeeded())
			{//需要发票
				receiptLayout.setVisibility(View.VISIBLE);
				ReceiptInfo receiptInfo = storeSheet.getReceiptInfo();
				if(receiptInfo != null)
				{
					String title = receiptInfo.getTitle();
					if(StringUtils.isNotEmpty(title))
					{
						receiptTitleText.setText(title);
						receiptDetailText.setText("商品明细");
					}
					else
						receiptLayout.setVisibility(View.GONE);
				}
				else
					receiptLayout.setVisibility(View.GONE);
			}
			else
				receiptLayout.setVisibility(View.GONE);
			
			// The paid amount uses getAmount, while the goods amount and total use getTotalAmount.
			paidAmountText.setText(currencySymbol + totalPrice);
			
			// When result is empty, shippingFeeText keeps whatever text it already had.
			if(StringUtils.isNotEmpty(result))
				shippingFeeText.setText("+ " + result);
			
			
			// The coupon and discount rows show only for positive amounts. Each is prefixed with
			// "- " and a currency symbol fetched again with a null id.
			if(StringUtils.isPositiveAmount(order.getPmtOrder()))
			{
				couponLayout.setVisibility(View.VISIBLE);
				couponText.setText("- " + DataConverter.getCurrencySymbolById(null)+order.getPmtOrder());
			}
			else
				couponLayout.setVisibility(View.GONE);
			
			if(StringUtils.isPositiveAmount(order.getDiscount()))
			{
				discountLayout.setVisibility(View.VISIBLE);
				discountText.setText("- " + DataConverter.getCurrencySymbolById(null)+order.getDiscount());
			}
			else
			{
				discountLayout.setVisibility(View.GONE);
			}
			
			if(StringUtils.isNotEmpty(order.getTotalAmount()))
				totalText.setText(currencySymbol+order.getTotalAmount());
			else
				totalText.setText(currencySymbol+"0");
			
			if(StringUtils.isNotEmpty(order.getOrderId()))
				orderNoText.setText(order.getOrderId());
			
			if(StringUtils.isNotEmpty(order.getOrderTime()))
				orderTimeText.setText(order.getOrderTime());
			
			// Recomputed here so that an order without a pay method gives 0.
			payType = payMethod != null ? DataConverter.parseInt(payMethod.getPayType()) : 0;
			// The pay button needs a payable order and a pay type other than 1.
			if(order.isPayable() && payType != 1)
				payButton.setVisibility(View.VISIBLE);
			else
				payButton.setVisibility(View.GONE);
			if(order.isShipped())
				trackButton.setVisibility(View.VISIBLE);
			else
				trackButton.setVisibility(View.GONE);
			int shipStatus = DataConverter.parseInt(order.getShipStatus());
			// The return button shows for any refundable order. It also shows for pay type 1 when
			// the ship status parses to 0.
			if(order.canRequestRefund() || (payType == 1 && shipStatus == 0))
				returnButton.setVisibility(View.VISIBLE);
			else
				returnButton.setVisibility(View.GONE);
			if(order.canComment())
				reviewButton.setVisibility(View.VISIBLE);
			else
				reviewButton.setVisibility(View.GONE);
			// A parsed pay status of 5 hides both the receive and the remind buttons whatever the
			// other flags say.
			int status = DataConverter.parseInt(order.getPayStatus());
			if(order.isShipped() && status != 5)
				receiveButton.setVisibility(View.VISIBLE);
			else
				receiveButton.setVisibility(View.GONE);
			if(order.canConfirmReceipt() && status != 5)
				remindButton.setVisibility(View.VISIBLE);
			else
				remindButton.setVisibility(View.GONE);
			if(order.canCancel())
				confirmButton.setVisibility(View.VISIBLE);
			else
				confirmButton.setVisibility(View.GONE);
			// For a refundable order with pay type 1, the refund button shows only at ship status
			// 0. Pay type 1 with ship status 2 hides it. Any other pay type shows it.
			if(order.canRequestRefund())
				if(payType == 1)
					if(shipStatus == 0)
						refundButton.setVisibility(View.VISIBLE);
					else
						refundButton.setVisibility(View.GONE);
				else
					refundButton.setVisibility(View.VISIBLE);
			else
				refundButton.setVisibility(View.GONE);
			
			// orderType holds the parsed refund status.
			orderType= DataConverter.parseInt(order.getRefundStatus());
		}
		else if("100".equals(errorNoString))
		{
			Toast.makeText(this.context, "登录异常!", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else if("1".equals(errorNoString))
		{
			Toast.makeText(this.context, "订单不存在!", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else if("255".equals(errorNoString))
		{
			Toast.makeText(this.context, "获取信息失败!", Toast.LENGTH_SHORT).show();
			this.finish();
		}

	}
	
	/**
	 * Returns the handler of the most recently created instance, or null before any onCreate.
	 */
	public static Handler getHandler()
	{
		return handler;
	}
		
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Releases both image loaders when the activity is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(orderData != null)
			orderData.release();
		if(dataCenter != null)
			dataCenter.release();
	}
}
