/*
 * Runs a two-step phone check: the user types a phone number and asks for a code, then types the
 * code and submits it. Each button posts an open-progress message to its Handler and starts a
 * Runnable on a new thread. The Runnable strips spaces, checks the length, calls the HTTP client,
 * stores the reply's msg and status fields, and posts close and result messages back. The Handlers
 * run on the main thread and show toasts or dialogs built from those stored fields. The two
 * Handlers are public static; onDestroy empties and nulls them, and the workers test for null
 * before each send.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.HardWare;
import com.cydalia.json.JSONObject;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationActivity  extends ExtendsActivity{
	
    private Button   btn_getAuthCode = null;
    private Button  btn_affirm = null;
    private EditText et_phoneNumber = null;//手机号
    private EditText et_checkcode = null;//验证码
    private String  str_phoneNumber = ""; //输入的手机号，提交前去除空格
    private String  str_checkCode = ""; //输入的验证码，提交前去除空格
    
    private ProgressDialog pd_getcode = null;//获取验证码进度条
    private ProgressDialog pd_checkcode = null;//提交验证码进度条
    public static Handler mProgressHandler_getcode = null;//获取验证码进度条handler
    public static Handler mProgressHandler_checkcode = null;//提交验证码进度条handler
    
    /**
     * Written by mthread_getcode from the JSON reply and read by the main-thread handler on
     * GetCodeSuccess.
     */
    private String json_getcode_status = "";//获取验证码状态
    private String json_getcode_msg = "";//获取验证码信息
    /**
     * Written by mthread_checkcode; the value "200" selects the dialog that logs in or closes the
     * screen, and any other value shows msg with a plain OK button.
     */
    private String json_checkcode_status = "";//提交验证码状态
    private String json_checkcode_msg = "";//提交验证码信息
    /**
     * Read from the launching intent, false when absent; it picks which chkcode URL is built and
     * what the success dialog's button does.
     */
    private boolean is_already_binded = false;
	/**
	 * Builds the views, both dialogs and both handlers before wiring the buttons, so a handler
	 * exists before any click can start a worker.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.authentication);
		is_already_binded = this.getIntent().getBooleanExtra("is_already_binded", false);
		btn_getAuthCode = (Button) this.findViewById(R.id.authenticaiton_getauthcode);
		btn_affirm = (Button) this.findViewById(R.id.authentication_affirm);
		et_checkcode = (EditText) this.findViewById(R.id.authenticaiton_authcode);
		et_phoneNumber = (EditText) this.findViewById(R.id.authentication_phonenumber);
		et_checkcode.setTextColor(Color.GRAY);
		et_phoneNumber.setTextColor(Color.GRAY);
		
		//设置手机号EditText的文本字符串事件监听器
		et_phoneNumber.addTextChangedListener( new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Copies the whole text on every edit, so the worker thread reads the latest input
				// from this field instead of from the view.
				str_phoneNumber = s.toString();
			}
		});
		
		//设置验证码EditText的文本字符串事件监听器
		et_checkcode.addTextChangedListener( new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				str_checkCode = s.toString();
			}
		});
		
		// Both dialogs can be cancelled by the user while a request is still running; the worker's
		// later close message still arrives.
		pd_getcode = new ProgressDialog(this);
		pd_getcode.setMessage("正在获取验证码...");
		pd_getcode.setCancelable(true);
		
		pd_checkcode = new ProgressDialog(this);
		pd_checkcode.setMessage("正在进行验证...");
		pd_checkcode.setCancelable(true);
		
		// Created on the main thread, so its messages run there; it receives open, close and
		// result messages from mthread_getcode.
		mProgressHandler_getcode = new Handler() {					
				public void handleMessage(Message msg) {	
					switch(msg.what) {
					case MessageConstant.AuthenticationMsg.OpenGetCodeProgressDialog:
						pd_getcode.show();
					break;
					case MessageConstant.AuthenticationMsg.CloseGetCodeProgressDialog:
						pd_getcode.dismiss();
					break;
					case MessageConstant.AuthenticationMsg.NullPhoneNumber:				
						Toast.makeText(AuthenticationActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
					case MessageConstant.AuthenticationMsg.GetCodeSuccess:
					    // An empty or null msg from the server is shown as a network-failure text
					    // instead of an empty dialog.
					    if(json_getcode_msg ==null|| "".equals(json_getcode_msg)){
					    	json_getcode_msg ="网络连接失败，请重试！";
							
						}
						AlertDialog.Builder dialog_synsucceed = new AlertDialog.Builder(AuthenticationActivity.this);
						dialog_synsucceed.setMessage(json_getcode_msg);
						dialog_synsucceed.setPositiveButton("返回", 
								 new DialogInterface.OnClickListener() {
            			     public void onClick(DialogInterface dialog, int which) {
            			    	 dialog.dismiss();
            			    }
						  });
						dialog_synsucceed.show();
					break;
					// Posted only when the request, the JSON parse or a field lookup throws.
					case MessageConstant.AuthenticationMsg.GetCodeFail:
						
						Toast.makeText(AuthenticationActivity.this, "未检测到网络，获取验证码失败", Toast.LENGTH_SHORT).show();
						break;
					}
					super.handleMessage(msg);
				}
			};
			
			mProgressHandler_checkcode = new Handler() {					
				public void handleMessage(Message msg) {	
					switch(msg.what) {
					case MessageConstant.AuthenticationMsg.OpenCheckCodeProgressDialog:
						pd_checkcode.show();
					break;
					case MessageConstant.AuthenticationMsg.CloseCheckCodeProgressDialog:
						pd_checkcode.dismiss();
					break;
					// Posted after any reply that parsed; the status then decides between the
					// login path and a plain dismiss.
					case MessageConstant.AuthenticationMsg.CheckCodeSuccess:
						AlertDialog.Builder dialog_synsucceed = new AlertDialog.Builder(AuthenticationActivity.this);
						dialog_synsucceed.setMessage(json_checkcode_msg);
						if(json_checkcode_status.equals("200")){//身份验证成功
							dialog_synsucceed.setPositiveButton("返回", 
									 new DialogInterface.OnClickListener() {
	            			     public void onClick(DialogInterface dialog, int which) {
	            			    	 if(!is_already_binded){//用户之前是未登录的
		            		    			 String authinfo = urlEncode(HardWare.getDeviceId(AuthenticationActivity.this));
		            		    			 // The device id, stored account and site are
		            		    			 // URL-encoded into the query; the stored password
		            		    			 // goes to retrieveUserInfo as a separate map, not in
		            		    			 // the URL.
		            		    			 String json_url = "http://wap.scanshop.example/api/login?udid"+"="+authinfo+"&login="+urlEncode(mservice.getValue("account_user_weibo"))+"&type="+urlEncode(WccConstant.gCurFromSite);
		            		    			 json_url =json_url.replaceAll(" ", "");
		            		    			 
											 mservice.retrieveUserInfo(json_url, Collections.singletonMap("password", mservice.getValue("account_user_weibo_pwd")));	
											 dialog.dismiss();
											 if(null!=WccConstant.gOtherLoginActivity){
												 //登录来源于其它登录，登录成功后通知OtherLoginActivity
											     Handler handler = OtherLoginActivity.getLoginProgressHandler();
											     String LoginMsg_result = mservice.getValue("account_userid") ;
											     // If building or sending the message throws, the
											     // other login activity is finished instead.
											     try{	
													Message msg = Message.obtain(handler, MessageConstant.LoginMsg.LoginSuccess);
											        msg.getData().putString("LoginMsg_result", LoginMsg_result);
											        msg.sendToTarget();	
												}catch(Exception e){
													WccConstant.gOtherLoginActivity.finish();
												}
											 }
											 AuthenticationActivity.this.finish();
									 }else{//用户之前是已登录的
										 // Already bound: no login request is made; only this
										 // screen and the other login screen, if open, are closed.
										 if(is_already_binded){
											 dialog.dismiss();												 
											 AuthenticationActivity.this.finish();
											 if (null != WccConstant.gOtherLoginActivity) WccConstant.gOtherLoginActivity.finish();
										 }
									 }
	            		    }
							  });
						}else{
							dialog_synsucceed.setPositiveButton("确定", 
									 new DialogInterface.OnClickListener() {
	            			     public void onClick(DialogInterface dialog, int which) {
	            			    	 dialog.dismiss();
	            			    }
							  });
						}
						dialog_synsucceed.show();
					break;
					// Posted when the stripped code is empty or not exactly six characters long.
					case MessageConstant.AuthenticationMsg.NullCheckCode:
						Toast.makeText(AuthenticationActivity.this, "无效的验证码", Toast.LENGTH_SHORT).show();
						break;
					case MessageConstant.AuthenticationMsg.CheckCodeFail:	
						Toast.makeText(AuthenticationActivity.this, "未检测到网络，提交验证码失败", Toast.LENGTH_SHORT).show();
					
						break;
					}
					super.handleMessage(msg);
				}
			};
			
			//获取验证码按钮点击事件监听器，点击事件即从网络上获取验证码（需要输入手机号码）
       btn_getAuthCode.setOnClickListener(new View.OnClickListener() {
				
			// Shows the progress dialog through the handler first, then runs the request off the
			// main thread; each click starts a new thread.
			public void onClick(View v) {
					Message msg = Message.obtain(mProgressHandler_getcode, MessageConstant.AuthenticationMsg.OpenGetCodeProgressDialog);
			    	msg.sendToTarget();
					new Thread(mthread_getcode).start();
				}
			});
       
       //提交验证码按钮点击事件监听器，输入完验证码点击“确认”按钮进行验证
       btn_affirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same pattern as the get-code button, using the check-code handler and worker.
				Message msg = Message.obtain(mProgressHandler_checkcode, MessageConstant.AuthenticationMsg.OpenCheckCodeProgressDialog);
				msg.sendToTarget();
				new Thread(mthread_checkcode).start();
			}
		});
       
       //软键盘自动弹出
       Timer timer = new Timer(); 
	   // After 100 ms, on the timer thread, toggles the soft keyboard so it comes up once the
	   // screen is shown.
	   timer.schedule(new TimerTask() { 
      	 public void run() { 
      	     InputMethodManager m =  
      	         (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE); 
      	         m.toggleSoftInput(0, 
      	                 InputMethodManager.HIDE_NOT_ALWAYS); 
      	     } 
      	 }, 100);
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages stops pending dialogs or toasts from running after the activity
		// is gone; nulling the fields makes later worker sends skip.
		if(mProgressHandler_getcode != null) mProgressHandler_getcode.removeCallbacksAndMessages(null);
		if(mProgressHandler_checkcode != null) mProgressHandler_checkcode.removeCallbacksAndMessages(null);
		mProgressHandler_getcode = null;
		mProgressHandler_checkcode = null;
	}
	
	  /**
	   * Worker for asking for a code: checks the phone number, sends it with the device id, and
	   * reports back through the get-code handler.
	   */
	  private final Runnable mthread_getcode = new Runnable() {	
			public void run() {
				Message msg = new Message();
				str_phoneNumber = str_phoneNumber.replace(" ", "");
				// Example: "138 0013 8000" becomes "13800138000", 11 characters, and passes;
				// "1380013800", 10 characters, closes the dialog and posts NullPhoneNumber.
				if(str_phoneNumber.equals("") || str_phoneNumber.length() != 11){
				    Message msg1 = Message.obtain(mProgressHandler_getcode, MessageConstant.AuthenticationMsg.CloseGetCodeProgressDialog);
				    if(mProgressHandler_getcode != null) msg1.sendToTarget();
				    
				    msg.what = MessageConstant.AuthenticationMsg.NullPhoneNumber;
					if(mProgressHandler_getcode != null) mProgressHandler_getcode.sendMessage(msg);
					return;
				}else{
					str_phoneNumber = str_phoneNumber.replace(" ", "");
					// The phone number goes in unencoded but already without spaces; only the
					// device id is URL-encoded.
					String json_url = "http://wap.scanshop.example/api/sndcode?phone" + "="
											+ str_phoneNumber
											+ "&udid" + "="
											+ urlEncode(HardWare.getDeviceId(AuthenticationActivity.this));
					json_url =json_url.replaceAll(" ", "");
					try{
						// Any exception from the request, the JSON parse or a missing key lands in
						// the catch, which closes the dialog and posts GetCodeFail.
						String jsStr = BaseAuthenicationHttpClient.doRequest(AuthenticationActivity.this, json_url);
						JSONObject json = new JSONObject(jsStr);
		                json_getcode_msg = json.getString("msg");
		                json_getcode_status = json.getString("status");
					}catch(Exception e){
						if(mProgressHandler_getcode != null){ 
							Message msg1 = Message.obtain(mProgressHandler_getcode, MessageConstant.AuthenticationMsg.CloseGetCodeProgressDialog);
						    msg1.sendToTarget();
						    
						    msg.what = MessageConstant.AuthenticationMsg.GetCodeFail;
							mProgressHandler_getcode.sendMessage(msg);
						}	
						return;
					}
					
					// Close is posted before the result on the same queue, so the progress dialog
					// is gone before the result dialog opens.
					if(mProgressHandler_getcode != null){ 
						Message msg1 = Message.obtain(mProgressHandler_getcode, MessageConstant.AuthenticationMsg.CloseGetCodeProgressDialog);
					    msg1.sendToTarget();
					}
					Message msg1 = Message.obtain(mProgressHandler_getcode, MessageConstant.AuthenticationMsg.GetCodeSuccess);
					if(mProgressHandler_getcode != null) msg1.sendToTarget();
				}			    												 
			}
		};
		
		 /**
		  * Worker for submitting the code; same shape as mthread_getcode but it needs exactly six
		  * characters and also sends the phone number from the first step.
		  */
		 private final Runnable mthread_checkcode = new Runnable() {	
				public void run() {
					Message msg = new Message();
					str_checkCode = str_checkCode.replace(" ", "");
					// Example: "123 456" is stripped to "123456" and accepted; "12345" closes the
					// dialog and posts NullCheckCode.
					if(str_checkCode.equals("") || str_checkCode.length() != 6){
						Message msg1 = Message.obtain(mProgressHandler_checkcode, MessageConstant.AuthenticationMsg.CloseCheckCodeProgressDialog);
			     	    if(mProgressHandler_checkcode != null) msg1.sendToTarget();
			     	    
						msg.what = MessageConstant.AuthenticationMsg.NullCheckCode;
						if(mProgressHandler_checkcode != null) mProgressHandler_checkcode.sendMessage(msg);
						return;
					}else{
						       str_checkCode = str_checkCode.replace(" ", "");
							   String json_url = "";
		  				   // When already bound the URL also carries the stored user id as gcuid;
		  				   // otherwise it has only the account, phone, code and device id.
		  				   if(is_already_binded){
		  					   json_url = "http://wap.scanshop.example/api/chkcode?weibo"+"="+urlEncode(mservice.getValue("account_user_weibo"))
															+"&phone"+"="+str_phoneNumber
															+"&check"+"="+str_checkCode
															+"&gcuid"+"="+mservice.getValue("account_userid")
															+"&udid"+"="+ urlEncode(HardWare.getDeviceId(AuthenticationActivity.this));
		  				   }else{
		  					   json_url = "http://wap.scanshop.example/api/chkcode?weibo"+"="+urlEncode(mservice.getValue("account_user_weibo"))
															+"&phone"+"="+str_phoneNumber
															+"&check"+"="+str_checkCode
															+"&udid"+"="+ urlEncode(HardWare.getDeviceId(AuthenticationActivity.this));
		  				   }
		  				    	json_url =json_url.replaceAll(" ", "");
		  					
		  						try{
		  							// The stored password is passed to the client as a separate
		  							// map, not in the URL; a failure of any kind posts
		  							// CheckCodeFail.
		  							String jsStr = BaseAuthenicationHttpClient.doRequest(AuthenticationActivity.this,json_url, Collections.singletonMap("password", mservice.getValue("account_user_weibo_pwd")));
		  							JSONObject json = new JSONObject(jsStr);
		  			                json_checkcode_msg = json.getString("msg");
		  			                json_checkcode_status = json.getString("status");
		  						}catch(Exception e){
		  							if(mProgressHandler_checkcode != null){ 
		  								Message msg1 = Message.obtain(mProgressHandler_checkcode, MessageConstant.AuthenticationMsg.CloseCheckCodeProgressDialog);
		  				     	    	msg1.sendToTarget();
		  				     	    	
		  								msg.what = MessageConstant.AuthenticationMsg.CheckCodeFail;
		  								mProgressHandler_checkcode.sendMessage(msg);
		  							}	
		  							return;
		  						}
		  							 
		  						if(mProgressHandler_checkcode != null){ 
		  							Message msg1 = Message.obtain(mProgressHandler_checkcode, MessageConstant.AuthenticationMsg.CloseCheckCodeProgressDialog);
		  			     	    	msg1.sendToTarget();
		  							}
		  							Message msg1 = Message.obtain(mProgressHandler_checkcode, MessageConstant.AuthenticationMsg.CheckCodeSuccess);
		  							if(mProgressHandler_checkcode != null) msg1.sendToTarget();
							}  				    												 
						}
			};
	
}
