/*
 * Shows one coupon, loaded by the id in the launching intent, and lets the user send it by SMS to
 * a phone number. Both requests are maps posted to the application handler, and replies arrive on
 * this activity's Handler. TabChanged shows the wait dialog, PageChanged dismisses it, and
 * SearchFinished either renders the coupon or reports the SMS result. One Dialog first collects
 * the phone number and is then reused to show the send result. onDestroy cancels both request keys
 * and releases couponInfo.
 */
package com.cydalia.brand;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public class BrandCouponActivity extends WccActivity {
	private String TAG = "BrandCouponActivity"; 
	private Intent intent;
	private String coupon_id;
	private Button back;	
	private Button sendMsg;
	
	protected BrandDataProvider dataprovider;
	/**
	 * Passed to the fetch request as "CouponInfo" and read once SearchFinished arrives;
	 * getCouponInfo replaces it with a new instance on each call.
	 */
	private BrandCouponInfo couponInfo;
	
	private TextView tv_coupon_content;
	private TextView tv_coupon_date;
	private TextView tv_coupon_code;
	private TextView tv_coupon_store;
	private TextView tv_coupon_num;
	private EditText input;
	private Dialog alertDialog;
	
	private WccApplication app;
	private Handler handler;
	private ProgressDialog waitDialog;
	/**
	 * Key for the coupon fetch; the SMS request uses key + "phone" so the two can be cancelled
	 * separately.
	 */
	String key;
	int screenWidth;
	private InputMethodManager inputMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_coupon);
		intent = getIntent();
		coupon_id = intent.getStringExtra("goods_couponid");
		key = this.hashCode() + "";
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViews();
		setListeners();
		
		// Built before getCouponInfo runs, because the request map captures this handler as its
		// callback.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						if (msg.arg1 == WccBrandAgent.DataType.BrandCoupon) {
							// A null id means no coupon data was filled in, so a toast is shown
							// instead of the details.
							if (couponInfo.getID() == null) {
							    Toast.makeText(BrandCouponActivity.this, "抱歉，网络或服务器异常，没有读取到数据！", Toast.LENGTH_SHORT).show();
							} else {
								showCouponInfo();
							}
						}else if(msg.arg1 == WccBrandAgent.DataType.BrandCouponSMS) {
							// result[1] is the text shown to the user, and result[0] equal to "0"
							// marks success; a missing text is reported as a network or server
							// failure.
							String[] result = (String[])msg.obj;
							if(Validator.isEffective(result[1])){
								ShowSendMsgResult(result[1]);
								if ("0".equals(result[0])) {
									// Shows one less than the stored count, e.g. 5 displays 4; a
									// negative count hides the field.
									int num = couponInfo.getNum();
									if (num >= 0) {
									    tv_coupon_num.setText("剩余数量: "+(--num));
									} else {
                                        tv_coupon_num.setVisibility(View.GONE);
									}
								}
							} else {
								ShowSendMsgResult("抱歉，网络或服务器异常，发送失败");
							}
						}
						break;
					}
					// For the coupon fetch, cancelling the wait dialog closes the screen, since
					// there is nothing to show. For SMS, the cancel listener is cleared and the
					// phone dialog is dismissed before waiting.
					case MessageConstant.TabChanged: {
						if(msg.arg1 == WccBrandAgent.DataType.BrandCoupon){
							waitDialog.setMessage("正在获取优惠劵信息");
							waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									finish();
								}
							});
						}else if(msg.arg1 == WccBrandAgent.DataType.BrandCouponSMS){
							waitDialog.setMessage("正在发送短信...");
							waitDialog.setOnCancelListener(null);
							alertDialog.dismiss();
						}
						waitDialog.show();
						break;					
					}
					// Ends the wait for either request type.
					case MessageConstant.PageChanged: {
						waitDialog.dismiss();
						break;					
					}
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Created before getCouponInfo sends the request, so it exists by the time the handler
		// shows it.
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(false);
		
		getCouponInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews(){
		back = (Button) findViewById(R.id.bt_coupon_back);
		sendMsg = (Button) findViewById(R.id.bt_coupon_send_msg);		
		
		tv_coupon_content = (TextView) findViewById(R.id.tv_coupon_content);
		tv_coupon_date = (TextView) findViewById(R.id.tv_coupon_date);
		tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);
		tv_coupon_store = (TextView) findViewById(R.id.tv_coupon_store);
		tv_coupon_num = (TextView)findViewById(R.id.tv_coupon_num);
		
	}
	
	private void setListeners(){
		back.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sendMsg.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A count of 0 blocks sending, while a negative count still lets the user send.
				if (couponInfo.getNum() == 0) {
					Toast.makeText(BrandCouponActivity.this, "抱歉，该优惠券已经领完！", Toast.LENGTH_SHORT).show();
				} else {
				    ShowSendMsgAlert();
				    WccReportManager.getInstance(BrandCouponActivity.this).addReport(BrandCouponActivity.this, "Click.Send", "NewPromotion", couponInfo.getID(), BrandConfigure.getSelectedCityId(BrandCouponActivity.this));
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		beforeExit();
		super.onDestroy();
	}
	
	/**
	 * Cancels the pending coupon and SMS requests by their keys before dropping couponInfo.
	 */
	private void beforeExit(){
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+"phone");
		
		if (couponInfo != null) {
			couponInfo.Release();
			couponInfo = null;
		}
	}
	
	public void getCouponInfo(){
		app = (WccApplication) getApplication();
		dataprovider = BrandDataProvider.getInstance(app);
		
		couponInfo = new BrandCouponInfo();
		WccMapCache args = new WccMapCache();
		args.put("MapKey", key);
		args.put("Callback", handler);
		args.put("DataType", WccBrandAgent.DataType.BrandCoupon);
		args.put("CouponId", coupon_id);
		args.put("CouponInfo", couponInfo);
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, args);	
	}
	
	/**
	 * Carriage returns are turned into spaces. The date field shows both lines, one line, or is
	 * hidden when neither date is usable; the code and count fields are hidden the same way.
	 */
	public void showCouponInfo(){
		tv_coupon_content.setText(couponInfo.getDescription().replace('\r', ' '));
		String fromDate = couponInfo.getStartTime();
		String toDate = couponInfo.getEndTime();
		String output = null;
		if (Validator.isEffective(fromDate)) {
			output = "优惠开始: " + fromDate;
		}
		if (Validator.isEffective(toDate)) {
			if (output == null)
			    output = "优惠截止: " + toDate;
			else
				output += "\n优惠截止: " + toDate;
		}
		if (output != null) {
		    tv_coupon_date.setText(output);
		} else {
			tv_coupon_date.setVisibility(View.GONE);
		}
		if (Validator.isEffective(couponInfo.getCode())) {
		    tv_coupon_code.setText("编码: " + couponInfo.getCode());
		} else {
			tv_coupon_code.setVisibility(View.GONE);
		}
		int num = couponInfo.getNum();
		if (num >= 0) {
			tv_coupon_num.setText("剩余数量: "+num);
		} else {
			tv_coupon_num.setVisibility(View.GONE);
		}
		tv_coupon_store.setText(couponInfo.getSuppliers().replace('\r', ' '));
	}
	
	/**
	 * Dialog width is two thirds of the screen, e.g. 480 gives 320. Screens 320 wide or narrower
	 * get 10 of side padding instead of 20.
	 */
	public void ShowSendMsgAlert() {
		alertDialog = new Dialog(this);
		alertDialog.setCanceledOnTouchOutside(false);
	    alertDialog.show();
		Window window = alertDialog.getWindow();	
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.send_msg_alert_layout);
		LinearLayout layout = (LinearLayout)window.findViewById(R.id.download_alert_layout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		screenWidth = HardWare.getScreenWidth(this);
		params.width = screenWidth * 4/6;
		if(screenWidth <= 320){
			layout.setPadding(10, 0, 10, 0);
		} else {
			layout.setPadding(20, 0, 20, 0);
		}
		Button send = (Button)window.findViewById(R.id.bt_send);
		Button cancel = (Button)window.findViewById(R.id.bt_cancel);
		input = (EditText)window.findViewById(R.id.input);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An invalid number shows a toast and leaves the dialog open; a valid one hides
				// the keyboard and posts the SMS request under key + "phone".
				String phone = input.getText().toString();
				if (!Validator.IsHandset(phone)) {
					Toast.makeText(BrandCouponActivity.this, "请输入11位有效手机号码!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					closeSoftkb();
				}
				WccMapCache args = new WccMapCache();
				args.put("MapKey", key+"phone");
				args.put("Callback", handler);
				args.put("DataType", WccBrandAgent.DataType.BrandCouponSMS);
				args.put("CouponId", coupon_id);
				args.put("Phone", phone);
				HardWare.sendMessage(WccApplication.getHandler(), 16711759, args);	
			}
		});
	}
	
	/**
	 * Reuses the dialog from ShowSendMsgAlert, which must already exist: it hides input, send and
	 * cancel, and shows the result text with a confirm button that closes it.
	 */
	public void ShowSendMsgResult(String result){
		alertDialog.show();
		Window window = alertDialog.getWindow();
		Button send = (Button)window.findViewById(R.id.bt_send);
		send.setVisibility(View.GONE);
		input.setVisibility(View.GONE);
		Button cancel = (Button)window.findViewById(R.id.bt_cancel);
		cancel.setVisibility(View.GONE);
		TextView resultText = (TextView)window.findViewById(R.id.tv_result);
		resultText.setText(result);
		resultText.setVisibility(View.VISIBLE);
		Button confirm = (Button)window.findViewById(R.id.bt_confirm);
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Exceptions from hiding the keyboard are printed and ignored, so sending continues either
	 * way.
	 */
	private void closeSoftkb() {
		try {
			inputMethod.hideSoftInputFromWindow(input.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
