/*
 * Lets the user type a coupon code and send it for activation. onCreate sets up a cancelable
 * progress dialog, the response handler and the click listener on the activate button. submitCode
 * sends a request of data type 438 that carries the code, the per-instance map key and the handler
 * as callback. onResume records a page view unless statistics are skipped.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

/**
 * 
 * 激活优惠券
 * 
 */
public class CouponActivateActivity extends WccActivity {
	final String logTag = "CouponActivateActivity";
	Context context = this;
	private WccTitleBar titleBar;
	EditText codeInput;
	private TextView activateButton;
	private String mapKey = "";
	private android.os.Handler handler;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucenter_activateactivity);

		// The map key is the instance's hashCode as text, so each activity instance has its own
		// key.
		mapKey = hashCode() + "";

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在激活中...请稍候");
		// Back cancels the dialog but a touch outside it does not, and CouponCancelListener
		// handles the cancel.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new CouponCancelListener(this));

		handler = new CouponResponseHandler(this);

		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("激活优惠券");
		codeInput = (EditText) findViewById(R.id.activate_couponcode);
		activateButton = (TextView) findViewById(R.id.button_activate);

		titleBar.setCurActivity(this);
		activateButton.setOnClickListener(new CouponActivateClickListener(this));
	}

	/**
	 * The code is sent exactly as given; no check of its content happens here.
	 */
	protected final void submitCode(String code) {
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", handler);
		params.put("DataType", 438);
		params.put("Code", code);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is tracked on every resume, so it is counted again after returning from another
		// screen.
		if (!isStatisticsSkipped())
			WccApplication.trackPage("个人中心-激活优惠券", "couponActivate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
