/*
 * Runs the checkout screen for an order. onCreate reads from the intent the order id, amount,
 * message, offline-pay flag and text, shipping contact, goods list and pay methods. It draws one
 * row per good and per pay method and fills in the amount and address texts. Row and button clicks
 * go to listener classes. submitPay and submitOfflinePay send requests whose replies arrive on the
 * shared CashierCallback handler. startUnionPay launches the UnionPay plugin and sets
 * waitingForPayResult, so the next onResume sends one payment-state query.
 */
package com.cydalia.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.util.MessageConstant;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.SimpleContactInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;
import com.cydalia.wxapi.WxPayHelper;

import java.util.ArrayList;

public class CashierDeskActivity extends BaseActivity
{
	String orderId;
	String orderAmount;
	private String message;
	/**
	 * Only the string "1" allows offline payment; any other value, including null, takes the
	 * disabled branch in onCreate.
	 */
	private String offlinePayFlag;
	private String offlinePayMsg;
	private SimpleContactInfo shippingContact; // 送货地址
	private ArrayList<MallGoodsInSheet> goodsList; // 订单商品列表
	private ArrayList<MallPayMethod> payMethods; // 支付方式列表
	/**
	 * This instance's hash code as text; each request key appends its own marker and the order id
	 * so different request kinds don't share a key.
	 */
	private String mapKeyPrefix;
	ProgressDialog progressDialog;

	Handler callback;

	// ########################## 组件 ##########################

	private WccTitleBar titleBar;
	Button payButton;
	LinearLayout addressLayout;
	private LinearLayout onlinePayLayout;
	private LinearLayout goodsContainer;
	private LinearLayout payMethodContainer;
	
	private TextView messageText;
	private TextView consigneeText;
	private TextView phoneText;
	private TextView addressText;
	private TextView amountText;
	private TextView payTypeText;
	private TextView offlinePayText;
	private TextView offlineHintText;
	private TextView goodsEmptyText;
	
	// ########################## 变量 ##########################
	
	boolean paymentInProgress = false;
	/**
	 * Passed unchanged as the last argument of startPayByJAR.
	 */
	String payMode = "00";
	/**
	 * Set by startUnionPay and consumed by onResume, which turns it back to false after sending
	 * one query.
	 */
	boolean waitingForPayResult = false;
	MallShoppingOrder order;
	
	/** 选中的支付方式，默认为-1 */
	int selectedIndex = -1;

	String orderNumber;

	// ########################## 函数 ##########################

	/**
	 * 启动银联支付
	 */
	static void startUnionPay(CashierDeskActivity activity, String tradeNumber)
	{
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tradeNumber, activity.payMode);
		// The flag is set after launching, so the onResume that runs when the plugin's activity
		// closes sends the state query.
		activity.waitingForPayResult = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cashierdesk);
		
		// Same prefix for every request from this instance, e.g. hash 12345 gives "12345".
		mapKeyPrefix = ""+ hashCode();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取支付信息，请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());

		callback = new CashierCallback(this);
		Intent intent = this.getIntent();
		orderId = intent.getStringExtra("Orid");
		orderAmount = intent.getStringExtra("OrderAmount");
		message = intent.getStringExtra("Message");
		offlinePayFlag = intent.getStringExtra("OfflinePayFlag");
		offlinePayMsg = intent.getStringExtra("OfflinePayMsg");
		// shippingContact and its Address are used without null checks further down, so the intent
		// must carry an "Address" parcelable that holds an Address.
		shippingContact = intent.getParcelableExtra("Address");
		goodsList = intent.getParcelableArrayListExtra("GoodsList");
		payMethods = intent.getParcelableArrayListExtra("PayMethod");
		
		titleBar = ((WccTitleBar) findViewById(R.id.titleBar));
		payButton = (Button) findViewById(R.id.button_cashier_pay);
		addressLayout = (LinearLayout) findViewById(R.id.layout_cashier_address);
		onlinePayLayout = (LinearLayout)findViewById(R.id.layout_cashier_onlinepay);
		goodsContainer = (LinearLayout)findViewById(R.id.container_goods);
		payMethodContainer = (LinearLayout)findViewById(R.id.container_paymethod);
		
		messageText = (TextView)findViewById(R.id.description_cashier_message);
		consigneeText = (TextView)findViewById(R.id.text_cashier_consignee);
		phoneText = (TextView)findViewById(R.id.text_cashier_phone);
		addressText = (TextView)findViewById(R.id.text_cashier_address);
		amountText = (TextView)findViewById(R.id.text_cashier_amount);
		payTypeText = (TextView)findViewById(R.id.text_cashier_paytype);
		offlinePayText = (TextView)findViewById(R.id.text_cashier_offlinepay);
		offlineHintText = (TextView)findViewById(R.id.text_cashier_offlinehint);
		goodsEmptyText = (TextView)findViewById(R.id.text_goods_empty);
		
		// 绘制商品列表
		renderGoods(goodsList);
		
		// 绘制支付方式列表
		renderPayMethods(payMethods);
		
		// 显示订单信息
		if (StringUtils.isNotEmpty(orderAmount))
		{
			// With OrderAmount "25.00" the text is "需支付" + the currency symbol + "25.00"; the
			// amount string is shown exactly as received.
			amountText.setText("需支付" + DataConverter.getCurrencySymbolById(null) + orderAmount);
		}
		
		// 显示订单消息
		if (StringUtils.isNotEmpty(message))
		{
			messageText.setText(message);
		}
		
		// 显示： 送货人、地址、手机号
		String consignee = shippingContact.getName();
		Address address = shippingContact.getAddress();
		// Consignee, phone and street line are each written only when non-empty; otherwise the
		// text views keep their layout text.
		String phone = address.getPhone();
		String thoroughfare = address.getThoroughfare();
		if (StringUtils.isNotEmpty(consignee))
		{
			consigneeText.setText("收货人：" + consignee);
		}
		if (StringUtils.isNotEmpty(phone))
		{
			phoneText.setText(phone);
		}
		if (StringUtils.isNotEmpty(thoroughfare))
		{
			addressText.setText("收货地址：" + thoroughfare);
		}
		
		// 设置是否支持离线支付
		if("1".equals(offlinePayFlag)) // 是否允许离线支付(1：允许)
		{
			// 支持离线支付，暂时不设置什么东西
		}
		else
		{
			// 不支持离线支付，禁用该项并显示提示
			onlinePayLayout.setEnabled(false);
			// When offline pay is not allowed, the hint is hidden, the label greyed and the reason
			// shown in brackets; a null OfflinePayMsg would display as "(null)" by Java string
			// concatenation.
			offlineHintText.setVisibility(View.GONE);
			payTypeText.setTextColor(getResources().getColor(R.color.gray));
			offlinePayText.setText("(" + offlinePayMsg + ")");
			offlinePayText.setVisibility(View.VISIBLE);
		}
		
		titleBar.setTitle("收银台");
		titleBar.setLeftOperation("返回", new FinishClickListener(this));
		payButton.setOnClickListener(new PayButtonListener(this));
		// The row gets the same listener type as the pay button, but after setEnabled(false) above
		// a disabled row does not fire clicks.
		onlinePayLayout.setOnClickListener(new PayButtonListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (waitingForPayResult)
		{
			String orderId = this.orderId;
			RequestParams params = new RequestParams();
			// With prefix "12345" and order "A1" the key is "12345@PayStateA1", distinct from the
			// "@" and "@offlinepay" keys of the submit requests.
			params.put("MapKey", mapKeyPrefix + "@PayState" + orderId);
			params.put("Callback", callback);
			params.put("DataType", 459);
			params.put("orderid", orderId);
			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);

			// Cleared straight after sending so later resumes, such as after switching apps, don't
			// query again.
			waitingForPayResult = false;
		}

		if(!isChild()){
			WccApplication.trackPage("电商-收银台", "cashierDesk");
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 绘制商品列表
	 */
	private void renderGoods(ArrayList<MallGoodsInSheet> goodsList)
	{
		// A null list draws nothing and leaves the empty text alone; only a non-null list of size
		// 0 shows it.
		if (goodsList != null)
		{
			int size = goodsList.size();
			if (size <= 0)
			{
				goodsEmptyText.setVisibility(View.VISIBLE);
			}
			else
			{
				// Old rows are removed first so calling this again doesn't duplicate them.
				goodsContainer.removeAllViews();
				for (int i = 0; i < size; i++)
				{
					MallGoodsInSheet item = goodsList.get(i);
					// Inflating with a null parent drops the row root's layout params, and addView
					// below gives it the container's defaults.
					View view = LayoutInflater.from(this).inflate(R.layout.item_mallgoods_in_sheet, null);
					TextView title = (TextView)view.findViewById(R.id.text_goods_title); // title
					TextView count = (TextView)view.findViewById(R.id.text_goods_count); // 数量
					String textTitle = item.getTitle();
					int textCount = item.getCount();
					if (StringUtils.isNotEmpty(textTitle))
					{
						title.setText(textTitle);
					}
					// A count of 0 or less leaves the count text as inflated; a count of 3 shows
					// "×3".
					if (textCount > 0)
					{
						count.setText("×" + textCount);
					}
					goodsContainer.addView(view);
				}
			}
		}
	}
	
	/**
	 * 绘制支付方式列表
	 */
	private void renderPayMethods(ArrayList<MallPayMethod> payMethods)
	{
		// A null list leaves the container untouched; a non-null one is rebuilt from scratch.
		if (payMethods != null)
		{
			int size = payMethods.size();
			payMethodContainer.removeAllViews();
			for (int i = 0; i < size; i++)
			{
				MallPayMethod payMethod = payMethods.get(i);
				String payName = payMethod.getPayName();
				String payType = payMethod.getPayType();
				// 如果是微信支付，则需判断是否支持
				if (DataConverter.parseInt(payType) == 8)
				{
					// Pay type 8 registers the WeChat helper on every such entry before the
					// support check, and an unsupported client drops the row so it is never shown.
					WxPayHelper.register(this);
					if (!WxPayHelper.isSupported())
					{
						continue;
					}
				}
				
				// Rows keep list order minus skipped entries; each row's listener carries that
				// row's payType and payName.
				View view = LayoutInflater.from(this).inflate(R.layout.item_mall_paymethod, null);
				TextView title = (TextView)view.findViewById(R.id.text_payway_title);
				if (StringUtils.isNotEmpty(payName))
				{
					title.setText(payName);
				}
				
				// 设置点击某个支付方式的事件监听器
				view.setOnClickListener(new PayMethodClickListener(this, payType, payName));
				
				payMethodContainer.addView(view);
			}
		}
	}
	
	/**
	 * 在线支付请求，获取支付相关信息
	 */
	public final void submitPay(String orderId, String payType)
	{
		// Asks for online payment data (DataType 464) for the chosen type; the reply is keyed
		// prefix + "@" + orderId on the shared callback.
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKeyPrefix + "@" + orderId);
		params.put("Callback", callback);
		params.put("DataType", 464);
		params.put("Orid", orderId);
		params.put("PayType", payType);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	/**
	 * 离线支付请求
	 */
	public final void submitOfflinePay(String orderId, String payType)
	{
		// Offline request, DataType 465, keyed with "@offlinepay" so its reply is told apart from
		// the online one.
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKeyPrefix + "@offlinepay" + orderId);
		params.put("Callback", callback);
		params.put("DataType", 465);
		params.put("Orid", orderId);
		params.put("PayType", payType);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
}
