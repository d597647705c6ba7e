/*
 * Shows the outcome of a daily check-in in a dialog-sized screen. onCreate builds a progress
 * dialog and a main-thread handler, then asks the application handler for data type 93, passing
 * that handler as the callback and a per-instance key. The handler shows or hides the progress
 * dialog on request. When a SearchFinished message tagged 93 arrives, it renders the
 * AttendanceBook it carries. Cancelling the dialog sends a cancel for the same key and closes the
 * screen, and the two buttons either switch the exchange screen to its lucky tab or just close.
 */
package com.cydalia.award;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.user.AttendanceBook;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;

public class UserAttendanceSuccessActivity extends WccActivity {

	private Context mContext = this;
	
	private Handler mHandler;
	private ProgressDialog mProDialog;
	private String mKey;

	private LinearLayout lL_attendance_success;
	private TextView tv_attendance_rule;
	private TextView tv_positive;
	private TextView tv_negative;
	private TextView tv_attendance_info;
	private LinearLayout lL_webview;

	final String TAG = UserAttendanceSuccessActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_success);
		
		// The key is unique to this instance and goes out both as MapKey in the request and with
		// RequireCancel, so the application side can match a cancel to its request.
		mKey = "" + this.hashCode();
		initProgressDialog();
		// Created on the UI thread, so messages are handled there and views can be touched
		// directly; any exception is printed rather than crashing the screen.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 打开进度框
					case MessageConstant.SHOW_DIALOG:
						if(mProDialog != null){
							mProDialog.show();
						}
						break;
					// 关闭进度框
					case MessageConstant.CLOSE_DIALOG:
						if(mProDialog != null && mProDialog.isShowing()){
							mProDialog.dismiss();
						}
						break;
					// 数据获取成功
					case MessageConstant.SearchFinished:
						// Only results tagged 93, the same value sent as DataType in startGetData,
						// are rendered; results tagged with any other value are dropped.
						if (msg.arg1 == 93) {
							AttendanceBook attendanceInfo = (AttendanceBook) msg.obj;
							showContent(attendanceInfo);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// findViews must come first because figureSize, setListeners and showContent all
		// dereference the view fields it fills.
		findViews();
		figureSize();
		startGetData();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// ================================= 初始化内容
	// ==========================================
	
	private void initProgressDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息...");
		// Back cancels the dialog and, through the listener below, ends the request and the
		// screen; touches outside are ignored so a stray tap cannot abort loading.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 停止获取数据
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
				finish();
			}
		});
	}

	private void findViews() {
		lL_attendance_success = (LinearLayout) findViewById(R.id.lL_attendance_success);
		tv_attendance_rule = (TextView) findViewById(R.id.tv_attendance_rule);
		tv_positive = (TextView) findViewById(R.id.tv_positive);
		tv_negative = (TextView) findViewById(R.id.tv_negative);
		tv_attendance_info = (TextView) findViewById(R.id.tv_attendance_info);
		lL_webview = (LinearLayout) findViewById(R.id.lL_webview);
	}

	private void figureSize() {
		int screenWidth = HardWare.getScreenWidth(mContext);
		ViewGroup.LayoutParams lp = lL_attendance_success.getLayoutParams();
		// The width scales a 290-of-320 design, with the multiplication done first to keep
		// precision: on a 720 px screen 720*290/320 = 652 (integer division of 652.5).
		lp.width = screenWidth * 290 / 320;
	}

	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		// This tag must match the arg1 check in the handler, or the reply is ignored.
		mapArgs.put("DataType", 93);
		// 请求获取签到数据
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void setListeners() {
		tv_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the exchange main screen to switch to its lucky tab before this screen
				// closes.
				HardWare.sendMessage(ExchangeMainActivity.getHandler(),
						MessageConstant.TabChanged,
						ExchangeMainActivity.TAG_LUCKY);
				finish();
			}
		});

		tv_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showContent(AttendanceBook attendanceInfo) {
		// A null result is ignored and the screen stays open with whatever it already shows.
		if (attendanceInfo != null) {
			String str_error = attendanceInfo.getErrorType();
			// Error code "0" is success: the note is rendered as HTML, rule and tip are shown only
			// when non-empty, and the score screen is told to refresh.
			if ("0".equals(str_error)) {
				if (Validator.isEffective(attendanceInfo.getNote())) {
					// Clearing first keeps a repeated result from stacking a second HTML view
					// under the first.
					lL_webview.removeAllViews();

					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					HtmlTextView htmlTextView = new HtmlTextView(mContext);
					htmlTextView.setLayoutParams(lParams);
					htmlTextView.loadContent(attendanceInfo.getNote());
					lL_webview.addView(htmlTextView);
				}
				
				if (Validator.isEffective(attendanceInfo.getRule())) {
					tv_attendance_rule.setText(attendanceInfo.getRule());
					tv_attendance_rule.setVisibility(View.VISIBLE);
				} else {
					tv_attendance_rule.setVisibility(View.GONE);
				}
				
				if (Validator.isEffective(attendanceInfo.getTip())) {
					tv_attendance_info.setText(attendanceInfo.getTip());
					tv_attendance_info.setVisibility(View.VISIBLE);
				} else {
					tv_attendance_info.setVisibility(View.GONE);
				}
				HardWare.sendMessage(ScoreExchangeFragment.getHandler(),MessageConstant.ScoreExchange.updateAttendanceDays);//重新拉取用户信息
			} else if ("1".equals(str_error)) {
				// 签到
				if (Validator.isEffective(attendanceInfo.getMessage())) {
					// Error code "1" shows the server message, or a fixed already-checked-in text
					// if it is empty, and closes the screen.
					Toast.makeText(mContext, attendanceInfo.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "您今日已经签到完毕，请明天继续关注!",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			} else {
				// Any other code, including null, shows the server message or a generic
				// server-error text and closes the screen.
				if (Validator.isEffective(attendanceInfo.getMessage())) {
					Toast.makeText(mContext, attendanceInfo.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "服务器异常!",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
