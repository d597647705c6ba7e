/*
 * Collects an account name and password from two text fields and, when the sync button is pressed,
 * sends a bind request to a remote API on a background thread. The request carries the stripped
 * name and the device id in the query string and passes the password to the HTTP helper in a
 * one-entry map. The worker parses the JSON reply into json_status and json_msg and reports back
 * only by posting message codes to the static handler. On the UI thread, those codes show or
 * dismiss the progress dialog, show a toast, or show a result dialog. The text watchers keep the
 * static username/userpwd in step with the fields, and editing the name clears any entered
 * password.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.HardWare;
import com.cydalia.json.JSONObject;
import java.util.Collections;

public class SinaWeiboSynActivity extends ExtendsActivity {
	
	private EditText edit_name = null;
	private EditText edit_pwd = null;
	private Button btn_sinaweibosyn = null;
	private ProgressDialog pd = null;
	
	/**
	 * Written by the worker thread and read by the handler when code 0x00ff0518 arrives; the
	 * status "200" is the only value the dialog treats as success.
	 */
	private String json_status = "";
	private String json_msg = "";
	
	private boolean isFirst = false;
	/**
	 * Static so the worker Runnable can post to it; username and userpwd are static too, so their
	 * values are shared by every instance of this screen.
	 */
	public static Handler mProgressHandler = null;
	private static String username = "";
	private static String userpwd = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaweibosyn);
		
		edit_name = (EditText)findViewById(R.id.weibosyn_edit_username);
		edit_pwd = (EditText)findViewById(R.id.weibosyn_edit_pw);
		
		edit_name.setTextColor(Color.GRAY);
		edit_name.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s)
			{
				// The whole field text is copied on every edit, so the worker reads the latest
				// value without touching the view from its thread.
				username=s.toString();
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after)
			{
				
			}

			public void onTextChanged(CharSequence s,
					int start,
					int before,
					int count)
			{
				// Except for the single edit skipped while isFirst is set, any change to the name
				// wipes the password. Clearing the password field also fires its watcher, which
				// sets userpwd to "" again.
				if(isFirst){
					isFirst = false;
				}else{
					if(!userpwd.equals("")){
						userpwd = "";
						edit_pwd.setText("");
					}
				}
			}
			
		});
		
		
		edit_pwd.setTextColor(Color.GRAY);
		edit_pwd.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s)
			{
				userpwd=s.toString();
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after)
			{
				
			}

			public void onTextChanged(CharSequence s,
					int start,
					int before,
					int count)
			{
				
			}
			
		});
		
		pd = new ProgressDialog(this);
		pd.setMessage("正在同步...");
		pd.setCancelable(true);
		
		// Created on the UI thread in onCreate, so handleMessage runs there; the worker must post
		// codes here instead of touching the dialog or toasts itself.
		mProgressHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what){
				case 0x00ff0515://开始同步 提示框
					pd.show();
					break;
				case 0x00ff0516://取消同步 提示框
					pd.dismiss();
					break;
				case 0x00ff0517://用户名&密码不能为空
					Toast.makeText(SinaWeiboSynActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				case 0x00ff0518://同步成功，失败的提示对话框
					// A null or empty message means no usable reply text, so a generic
					// network-failure text is shown instead.
					if(json_msg == null || ("").equals(json_msg)){
						json_msg ="网络连接失败，请重试！";
					}
					AlertDialog.Builder dialog_synfailed = new AlertDialog.Builder(SinaWeiboSynActivity.this);
					dialog_synfailed.setMessage(json_msg); 
					// Only status "200" gets a button that closes the whole screen; any other
					// status leaves the form open so the user can retry.
					if("200".equals(json_status)){
						dialog_synfailed.setPositiveButton("返回", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								SinaWeiboSynActivity.this.finish();
							}
						});
					}else{ 
						dialog_synfailed.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
					}
					dialog_synfailed.show();
					break;
				case 0x00ff0519://网络异常，同步失败
					Toast.makeText(SinaWeiboSynActivity.this, "未检测到网络，同步失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		btn_sinaweibosyn = (Button)findViewById(R.id.weibosyn_btn_syn);
		btn_sinaweibosyn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Showing the progress dialog is queued before the thread starts, so it is handled
				// before any dismiss code the worker posts later.
				Message msg = Message.obtain(mProgressHandler,0x00ff0515);
				msg.sendToTarget();
				new Thread(mthread).start();
			}
		});


	}
	private final Runnable mthread = new Runnable(){
		public void run()
		{
			Message msg = new Message();
			// Both values must be non-empty. The check runs before spaces are stripped, and the
			// stripped values are stored back into the static fields.
			if( !username.equals("") && !userpwd.equals("") ){
				username =  username.replace(" ", "");
				userpwd = userpwd.replace(" ", "");
				
				String info = "http://api.example/api/bndweibo?weibo="+ urlEncode(username)
								+ "&udid=" + urlEncode(HardWare.getDeviceId(SinaWeiboSynActivity.this));
				// Removes any spaces left in the assembled URL.
				info = info.replaceAll(" ", "");
				String jsStr = null;
				try { 
					// A failed request, unparsable JSON, or a reply missing "status" or "msg" all
					// fall into the catch below.
					jsStr = BaseAuthenicationHttpClient.doRequest(SinaWeiboSynActivity.this,info,Collections.singletonMap("password", userpwd));
					JSONObject json = new JSONObject(jsStr);
					json_status = json.getString("status");
					json_msg = json.getString("msg");
				} catch (Exception e) {
					if(mProgressHandler != null){
						Message msg1 = Message.obtain(mProgressHandler,0x00ff0516);
						msg1.sendToTarget();
						msg.what = 0x00ff0519;
						mProgressHandler.sendMessage(msg);
					}
					return;
				}
				// On success, the dismiss and the result-dialog codes are queued in that order, so
				// the progress dialog is closed before the result dialog appears.
				if(mProgressHandler != null){
					Message msg1 = Message.obtain(mProgressHandler,0x00ff0516);
					msg1.sendToTarget();
				}
				Message msg1 = Message.obtain(mProgressHandler,0x00ff0518);
				msg1.sendToTarget();
				
			}else{
				// Empty input: the progress dialog shown by the button is closed, then the
				// empty-fields toast is posted.
				Message msg1 = Message.obtain(mProgressHandler,0x00ff0516);
				msg1.sendToTarget();
				msg.what = 0x00ff0517;
				if(mProgressHandler != null)
					mProgressHandler.sendMessage(msg);
			}
		}
	};
	
}
