/*
 * Shows the details of a mart activity fetched by coupon type and id. onCreate reads the intent
 * extras and current location, then prepares the progress dialog, the handler and the views, and
 * finally sends a RequireData request to the application handler with this activity's handler as
 * the callback. The response comes back as SearchFinished with arg1 116. It either fills the title
 * and HTML body, or shows a toast and closes the activity. onDestroy dismisses the dialog and
 * drops pending messages.
 */
package com.cydalia.mart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class MartActsDetailsActivity extends BaseActivity 
{
	private String TAG = "MartCouponDetailsActivity";

	private Context mContext;
	private String mKey;	
	private CouponInfo mCouponInfo;
	
	private ProgressDialog mProDialog;
	private WccTitleBar titlebar;
	
	private Handler mHandler;
	
	/**
	 * These stay 0.0 when no location is available, and that is what the request then sends.
	 */
	private double curlat;
	private double curlng;
	
	private TextView tv_title;
	private HtmlTextView webView_introduction;
	
	public MartActsDetailsActivity() 
	{
		super();
		mContext = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_acts_detail);
		
		Intent intent = getIntent();
		int couponType = intent.getIntExtra("couponType", -1);
		String couponId = intent.getStringExtra("couponId");
		Location location = HardWare.getInstance(mContext).getCurLocation();
		if(location != null)
		{
			curlat = location.getLatitude();
			curlng = location.getLongitude();
		}
		
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog with back asks the application to cancel the request for mKey and
		// closes the screen. A touch outside does not cancel it.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
				finish();
			}
		});

		// The handler must exist before getCouponDetailInfo runs, because the request passes it as
		// the Callback.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 116 matches the DataType sent in the request, so other SearchFinished
						// results are ignored.
						if (116 == msg.arg1)
						{
							mCouponInfo = (CouponInfo) msg.obj;
							// The result is rejected when it is null, its error code is not "0",
							// or it has no usable ID. The toast then reports the network being
							// down, else the server's message, else a generic retry text, and the
							// screen closes.
							if (mCouponInfo == null
									|| !"0".equals(mCouponInfo.getErrorType())
									|| !Validator
											.isEffective(mCouponInfo.getID())) {
								if (!HardWare
										.isNetworkAvailable(getApplicationContext())) {
									HardWare.ToastShort(mContext,"网络服务异常");
								} else if (mCouponInfo != null && Validator.isEffective(mCouponInfo
										.getMessage())) {
									HardWare.ToastShort(mContext,mCouponInfo
											.getMessage());
								} else {
									HardWare.ToastShort(mContext,"无法获取优惠券详情，请稍后重试!");
								}
								finish();
								return;
							}
							setCouponInfo(mCouponInfo);
						}
						break;
						
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null)
						{
							mProDialog.setMessage("正在获取详情...请稍后！");
							mProDialog.show(); 
						}
						break;
						
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null)
						{
							mProDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Views are looked up before the request goes out, because setCouponInfo writes to them
		// when the reply arrives.
		findViews();
		getCouponDetailInfo(couponType, couponId);

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() 
	{
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		webView_introduction = (HtmlTextView)this.findViewById(R.id.webView_introduction);
		
		titlebar.setTitle("活动详情");
		titlebar.setLeftOperation("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Sending is asynchronous; the result arrives later in mHandler under DataType 116.
	 */
	private void getCouponDetailInfo(int couponType, String couponId) 
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 116);
		mapArgs.put("CouponType", couponType + "");
		mapArgs.put("CouponId", couponId);
		mapArgs.put("lat", curlat);
		mapArgs.put("lng", curlng);

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Each section is shown only when its value is usable and hidden otherwise. The source text is
	 * rendered as HTML.
	 */
	private void setCouponInfo(CouponInfo couponInfo) 
	{
		if (Validator.isEffective(couponInfo.getDescription()))
		{
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(couponInfo.getDescription());
		}
		else
			tv_title.setVisibility(View.GONE);
		
		if (Validator.isEffective(couponInfo.getSource())) {
			webView_introduction.setVisibility(View.VISIBLE);
			
			String htmlContent = couponInfo.getSource();
			webView_introduction.loadContent(htmlContent);
		}else{
			webView_introduction.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		// Clearing queued messages stops a late reply from touching views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
