/*
 * Lets a signed-in user set a new password. The submit button sends the typed text and the user
 * detail from the launching intent as an asynchronous request, and the reply comes back through a
 * Handler that routes it to onPasswordResult. The button stays disabled while a request is
 * pending. Failure results re-enable it, while success records the password as set and closes the
 * screen.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

public class SetPwdActivity extends  WccActivity{
	
	private WccTitleBar titleBar;
	private UserDetailInfo userDetail;
	EditText passwordEdit;
	private Button submitButton;
	ProgressDialog progressDialog;
	private String requestKey; 
	private Handler callbackHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		
		// Derived from this instance's hash code and sent as MapKey with every request this screen
		// makes.
		requestKey = "" + hashCode();
		// May be null if the launcher passed no UserDetail; submitNewPassword then closes the
		// screen instead of sending.
		userDetail = getIntent().getParcelableExtra("UserDetail");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		titleBar = (WccTitleBar) this.findViewById(R.id.app_titlebar);
		passwordEdit = (EditText) findViewById(R.id.setpwd_password);
		submitButton = (Button) findViewById(R.id.setpwd_submit);
		
		titleBar.setTitle("设置密码");
		titleBar.setLeftButton("返回", new OnClickListener(){
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Empty input only shows a toast, so no request is sent and the button stays enabled.
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String newpassword = passwordEdit.getText().toString();
				if(!TextUtils.isEmpty(newpassword)){
					submitNewPassword(newpassword);
				}else
					Toast.makeText(SetPwdActivity.this, "请输入需要设置的密码！", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Created on the UI thread in onCreate, so it delivers replies there and onPasswordResult
		// can touch views directly.
		callbackHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// the answer comes as the request's reply (16711683) with its DataType in arg1
				int what = msg.what == MessageConstant.SearchFinished ? msg.arg1 : msg.what;
				String[] results;
				// Example: a reply whose what equals SearchFinished and whose arg1 is 87 resolves
				// to 87, the DataType set in submitNewPassword, and its obj is cast to the
				// String[] result; other types are ignored.
				switch(what){
				case 87:  
					results = (String[]) msg.obj;
					onPasswordResult(results);
					break;
				}
			}
		};
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!isStatisticsDisabled())
			WccApplication.trackPageView("个人中心-设置密码", "setpassword");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The button is disabled after either branch, so a missing userDetail finishes the screen with
	 * the button already off.
	 */
	public final void submitNewPassword(String newpassword){
		if(userDetail!=null){
			RequestParams params = new RequestParams();
			params.put("MapKey", requestKey);
			params.put("Callback", callbackHandler);
			params.put("DataType", 87);
			params.put("DetailInfo", userDetail);
			params.put("NewPwd", newpassword);
			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		}else
			finish();
		submitButton.setEnabled(false);
	}
	
	
	/**
	 * Only the first element is read as a status code. "0" records the password as set and closes
	 * the screen, "1" shows a failure toast, and "100" sends an account-logout message and opens
	 * the main screen. The last two re-enable the button, and any other code leaves it disabled. A
	 * null or empty array counts as a network failure.
	 */
	public final void onPasswordResult(String[] results){
		if(results!=null && results.length>0){
			String result = results[0];
			if("0".equals(result)){
				UserSession.setPasswordSet(this, true);
				AppUtils.showToast(this, "密码设置成功，请妥善保管！");
				finish();
			}else if("1".equals(result)){
				Toast.makeText(this, "密码设置失败！", Toast.LENGTH_SHORT).show();
				submitButton.setEnabled(true);
			}else if("100".equals(result)){
				AppUtils.getInstance(getApplicationContext()).sendMessage(16720681, "AccountLoginOut");
				MainActivity.open(this, true, false, false);
				submitButton.setEnabled(true);
			}
		}else{
			Toast.makeText(this, "网络服务异常，密码设置失败！", Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
		}
	}
}
