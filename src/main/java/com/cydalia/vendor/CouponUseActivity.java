/*
 * Shows one coupon's name, title, remaining days and description, and downloads its code image for
 * display. getInfo picks the coupon from the invoker, position and AgentKey extras. When the
 * coupon has a code URL, CodeImageRunnable downloads it to the temp image path on a background
 * thread and then posts CLOSE_DIALOG to mHandler. On the UI thread, the handler hides the progress
 * bar and shows the decoded file, or arms a tap-to-retry if decoding gives null.
 */
package com.cydalia.vendor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccHttpClient;
import com.cydalia.util.WccImageView;

public class CouponUseActivity extends WccActivity{
	
	String TAG = "CouponUseAct";
	String Invoker;
	int itemPos = 0;
	boolean textContent = true;
	boolean isKept = true;
	CouponItemInfo info;
	long couponRemainTime;
	private boolean click_enable = false;
	private String str_codeurl = "";
	
	// views
	Button quit;
	TextView tv_title;
	TextView tv_couponName;
	TextView tv_couponTitle;
	TextView tv_couponRemainTime;
	TextView tv_couponDescription;
	WccImageView couponWccImageView;
	ProgressBar imgloading;
	private LinearLayout lL_imgcode;
	TextView tv_use_coupon_codetitle;
	String couponName;
	String couponTitle;
	String Description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use);
		
		findViews();
		setListeners();
		// The handler is created before getInfo because getInfo may start the download thread that
		// posts to it.
		mHandler = new Handler() {// 匿名内部类
			@Override
			public  void handleMessage(Message msg) {// 此方法在ui线程运行
				try {
					super.handleMessage(msg);
					switch (msg.what) {
						case MessageConstant.CLOSE_DIALOG:
							imgloading.setVisibility(View.GONE);
								// A null decode of the temp file means no image could be read, so
								// click_enable then lets a tap on the code area start a new
								// attempt.
								if(ImagesManager.DirectLoadBitmap(FileManager.getTempImgPath(),5)==null)
								{
									click_enable = true;
									tv_use_coupon_codetitle.setText("优惠劵加载失败,点击此处重新加载!");
								}
								else {	
									couponWccImageView.setImageBitmap(ImagesManager.DirectLoadBitmap(FileManager.getTempImgPath(),5));
									couponWccImageView.setVisibility(View.VISIBLE);
									tv_use_coupon_codetitle.setText("展示即可使用噢!");
								}
							break;
					}
				} catch (Exception e) {}
			}
		};
		
		getInfo();
	}
	
	private void findViews() {
		quit = (Button)findViewById(R.id.btn_coupon_back);
		tv_title = (TextView)findViewById(R.id.coupon_use_titlename);
		
		tv_couponName = (TextView)findViewById(R.id.use_coupon_name);
		tv_couponTitle = (TextView)findViewById(R.id.use_coupon_title);
		tv_couponRemainTime = (TextView)findViewById(R.id.use_coupon_remaintime);
		tv_couponDescription = (TextView)findViewById(R.id.use_descri_coupon);
		couponWccImageView = (WccImageView)findViewById(R.id.use_coupon_codeimg);
		imgloading = (ProgressBar)findViewById(R.id.use_coupon_codeimgshow);
		lL_imgcode = (LinearLayout)findViewById(R.id.lLayout_coupon_use_codeimgshow);
		tv_use_coupon_codetitle = (TextView)findViewById(R.id.use_coupon_codetitle);
	}
	
	private void setListeners() {
		quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CouponUseActivity.this.finish();
			}
		});
		
		lL_imgcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// click_enable is cleared before the thread starts, so repeated taps launch only
				// one download until the handler arms it again.
				if(click_enable)
				{
					click_enable = false;
					new Thread(CodeImageRunnable).start();
					tv_use_coupon_codetitle.setText("展示即可使用噢!");
					imgloading.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void getInfo() {
		
		// get pre-activity info
		Intent i = getIntent();
		itemPos = i.getIntExtra("position", 0);
		Invoker = i.getStringExtra("invoker");
		String key = i.getStringExtra("AgentKey");
		
		CouponInfo couponInfo = null;
		if (("CouponDetail".equals(Invoker)) || ("QRCode".equals(Invoker))) {
			// Only this branch is guarded. A failed agent lookup is logged and leaves couponInfo
			// null, so no coupon details are filled in.
			try {
				couponInfo = ((WccApplication) getApplication()).getDataProvider().getCityCouponAgent(key).getCurData();
			} catch(Exception ex) {
				Log.e(TAG, "getCityCouponAgent failed for key " + key, ex);
			}
			
		} else if ("VendorDetail".equals(Invoker)) {
			couponInfo = ((WccApplication) getApplication()).getDataProvider().getCurVendorInfo().getCouponinfo();
		} else if ("UserInfo".equals(Invoker)){
			couponInfo = ((WccApplication) getApplication()).getDataProvider().getCurUserCouponInfo();
		}
		
		// get the selected coupon
		if (couponInfo != null) {
			int size = couponInfo.getSize();
			if (itemPos>=0 && itemPos<size) {
				info = couponInfo.getItem(itemPos);
			}
			
			if (info != null) {
				couponRemainTime = info.getRemainTime();
				
				tv_couponName.setText(info.getName());
				tv_couponTitle.setText(info.getTitle());
				tv_title.setText(DataConverter.TrimLongerString(info.getName(), 16));
				// Counts whole days: 3 shows the remaining-days label, while 0 or less shows the
				// expired label.
				if(couponRemainTime >= 1){
					tv_couponRemainTime.setText("[剩余"+couponRemainTime+"天]");
				}else{
					tv_couponRemainTime.setText("[已过期]");
				}
				// Appends the validity period, from start to end, on a new line after the
				// description.
				Description = info.getDescription()+"\n有效期："+info.getStartTime()+" 至 "+info.getEndTime();
				tv_couponDescription.setText(Description);
				// The only place str_codeurl is assigned; without a coupon it keeps its initial
				// value.
				str_codeurl = info.getCodeUrl();
			}
		}
		if(Validator.isEffective(str_codeurl)){
			lL_imgcode.setVisibility(View.VISIBLE);
			new Thread(CodeImageRunnable).start();
		}
	}
	
	/**
	 * Runs off the UI thread. It sends CLOSE_DIALOG even when info is null and nothing was
	 * downloaded, so the handler then decodes whatever the temp path holds.
	 */
	public Runnable CodeImageRunnable = new Runnable() {
		public void run() {
			if (info != null){
				WccHttpClient.LoadFile(str_codeurl, FileManager.getTempImgPath());
			}
			HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
		}
	}; 
	
	/**
	 * Assigned in onCreate. CodeImageRunnable reads it when it runs, not when the runnable is
	 * built.
	 */
	private Handler mHandler;

}
