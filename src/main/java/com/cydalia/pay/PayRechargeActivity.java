/*
 * Lets the user enter a phone number, checks it, and asks the application handler for that
 * number's recharge options. A click sends RequirePayChargeData with the number, this activity's
 * key, its own handler as callback and data type 1003. The handler later gets SearchFinished with
 * arg1 1003 and a RechargePhoneInfo, and on success opens PayRechargeFeeChooseActivity. The
 * handler is registered under hashCode() in onCreate and unregistered in onDestroy, where the
 * typed number is also saved for prefilling.
 */
package com.cydalia.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class PayRechargeActivity 
extends WccActivity
{	
	private WccTitleBar titleBar;
	private Button btnSendQuery;
	private EditText inputPhoneNumber;
	String key;
	private RechargePhoneInfo rechargePhoneInfo;
	private ProgressDialog pdShow;
	private Handler handler;
	private String phonenum;
	/**
	 * Passed to WccConfigure on destroy and checked before prefilling; nothing here sets it false.
	 */
	private boolean isRememberMe = true; 
	
	/**
	 * Set when the progress dialog is cancelled, so a reply arriving after the user backed out
	 * does not open the fee screen.
	 */
	private boolean userCancel = false;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrecharge);
		// String form of hashCode(), sent as MapKey with each request; e.g. a hash of 12345 gives
		// "12345".
		key = ""+hashCode();
		
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("手机充值");
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("充值查询", new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(PayRechargeActivity.this, PayRechargeRecordActivity.class);
				startActivity(intent);
			}
		});
		
		btnSendQuery = (Button)findViewById(R.id.btn_payrecharge_send);
		btnSendQuery.setOnClickListener(onSendQuery);
		
		inputPhoneNumber = (EditText)findViewById(R.id.payrecharge_inputphonenum);
		if (isRememberMe) {
			inputPhoneNumber.setText(WccConfigure.getPayRemPhoneNum(getApplicationContext()));
		}
		
		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		pdShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				userCancel = true;
				finish();
			}
		});
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (pdShow != null) {
							pdShow.dismiss();
						}
						// Only data type 1003 replies are handled; a missing info object or a null
						// standard amount list is reported as a connection failure instead of
						// moving on.
						if (msg.arg1 == 1003) {
							rechargePhoneInfo = (RechargePhoneInfo)msg.obj;
							if (rechargePhoneInfo == null || rechargePhoneInfo.getStandardAmounts() == null) {
								Toast.makeText(PayRechargeActivity.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
							} else {
								startFeeSelectActivity();
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pdShow != null) {
							pdShow.show();
						}
						break;
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
					}
				} catch (Exception e) {}
				super.handleMessage(msg);
			}
		};
		((WccApplication)this.getApplication()).getHardware().RegisterHandler(handler, hashCode());
	}
	
	@Override
	protected void onDestroy() {
		handler = null;
		// Read from the field here so whatever was last typed, even if never sent, is what gets
		// saved.
		phonenum = inputPhoneNumber.getText().toString();
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		WccConfigure.setPayRemPhoneNum(getApplicationContext(), isRememberMe, phonenum);
		super.onDestroy();
	}
	
	private View.OnClickListener onSendQuery = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phonenum = inputPhoneNumber.getText().toString();
			// The reply comes back through the handler field, which onCreate builds before any
			// click can happen. Invalid input gives one of two toasts: a nonempty string means a
			// malformed number, an empty one means nothing was typed.
			if (checkPhoneNumber(phonenum)) {
				MapArgs mapArgs = new MapArgs();
				mapArgs.put("phonenum", phonenum);
				mapArgs.put("MapKey", key);
				mapArgs.put("Callback", handler);
				mapArgs.put("DataType", 1003);
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequirePayChargeData, mapArgs);
			} else if (phonenum != null && phonenum.length() != 0) {
				Toast.makeText(PayRechargeActivity.this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PayRechargeActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private boolean checkPhoneNumber(String phone) {
		boolean result = false;
		if (Validator.IsHandset(phone)) {
			result = true;
		}
		return result;
	}
	
	private void startFeeSelectActivity() {
		// Skipped after a cancel; the bundle keys here are the ones PayRechargeFeeChooseActivity
		// reads in getData.
		if (!userCancel) {
			Intent intent = new Intent(this, PayRechargeFeeChooseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("carrier", rechargePhoneInfo.getCarrier());
			bundle.putStringArrayList("standard_amounts", rechargePhoneInfo.getStandardAmounts());
			bundle.putStringArrayList("pay_amounts", rechargePhoneInfo.getPayAmounts());
			bundle.putInt("default_amount", rechargePhoneInfo.getDefaultAmountIndex());
			bundle.putString("phone", phonenum);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
}
