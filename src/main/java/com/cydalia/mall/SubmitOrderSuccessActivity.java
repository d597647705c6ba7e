/*
 * Confirmation screen shown after an order is submitted, filled from three Intent extras: order
 * id, amount and payment-type name. onCreate looks up the views and reveals the order-number and
 * payment rows only when their values pass the checks. It also wires the back action and two
 * buttons that open mall tabs 1 and 5 through MallTabOpenListener, then reports an order event to
 * WccApplication. onResume reports a page view when the activity runs on its own.
 */
package com.cydalia.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

public class SubmitOrderSuccessActivity extends BaseActivity {

	private LinearLayout orderNumberLayout; // 订单编号父布局
	private LinearLayout payTypeLayout; // 支付方式布局
	private TextView orderNumberText; // 订单编号
	private TextView amountText; // 订单金额
	private TextView payTypeText; // 支付方式
	private ImageTextView continueShoppingButton; // 继续购物
	private ImageTextView viewOrderButton; // 查看订单
	private WccTitleBar titleBar;

	private String orderId;
	private String orderAmount;
	private String payTypeName;

	/**
	 * The field is static, so each new instance of this screen replaces the handler set by an
	 * earlier one.
	 */
	private static Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_success);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("Orid");
		orderAmount = intent.getStringExtra("OrderAmount");
		payTypeName = intent.getStringExtra("PayTypeName");

		titleBar = (WccTitleBar) findViewById(R.id.wcc_titlebar);
		orderNumberLayout = (LinearLayout) findViewById(R.id.ll_order_number);
		payTypeLayout = (LinearLayout) findViewById(R.id.ll_pay_type);
		continueShoppingButton = (ImageTextView) findViewById(R.id.itv_continue_shopping);
		viewOrderButton = (ImageTextView) findViewById(R.id.itv_order);
		orderNumberText = (TextView) findViewById(R.id.tv_order_number);
		amountText = (TextView) findViewById(R.id.tv_amount);
		payTypeText = (TextView) findViewById(R.id.tv_pay_type);

		// An id containing a comma is treated as more than a single order, so no order number is
		// shown. The row then keeps whatever visibility the layout gives it.
		if (StringUtils.isNotEmpty(orderId) && !orderId.contains(",")) {
			orderNumberLayout.setVisibility(View.VISIBLE);
			orderNumberText.setText("订单编号：" + orderId);
		}
		// Unlike the order-number and payment rows, the amount is written unconditionally, with
		// the currency symbol prefixed.
		amountText.setText(DataConverter.getCurrencySymbolById(null)
				+ orderAmount);
		if (StringUtils.isNotEmpty(payTypeName)) {
			payTypeLayout.setVisibility(View.VISIBLE);
			payTypeText.setText("支付方式：" + payTypeName);
		}
		continueShoppingButton.setTextSize(13);
		viewOrderButton.setTextSize(13);

		titleBar.setLeftOperation("返回", new FinishClickListener(
				SubmitOrderSuccessActivity.this));
		titleBar.setTitle("提交订单成功");
		continueShoppingButton.setOnClickListener(new MallTabOpenListener(this, 1));
		viewOrderButton
				.setOnClickListener(new MallTabOpenListener(this, 5));
		handler = new PageSwitchHandler(this);

		// Tracking uses the raw extras, so the event is sent even when the order-number or payment
		// row stays hidden.
		WccApplication.trackEvent("order", "sub", orderId, payTypeName, orderAmount);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isChild() is true when this activity is embedded in a parent activity. The page view is
		// recorded only when it runs standalone.
		if (!isChild()) {
			WccApplication.trackPage("电商-订单结果", "ordSub");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
