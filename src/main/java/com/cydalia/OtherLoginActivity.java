/*
 * Drives a login screen for an external account. onCreate wires the name and password fields, two
 * checkboxes and the login and register buttons, and restores remembered values from the
 * "user_sina" preferences. Pressing login posts a show-dialog message to mProgressHandler and
 * starts mthread on a new thread. mthread reads the static username and userpwd, calls
 * mservice.retrieveUserInfo, and turns the "account_userid" result into a message code. The
 * handler runs on the main thread: it dismisses the dialog, shows a toast for a failure, or on
 * success records the account through UserDataHelper and opens AccountActivity. isPressed blocks a
 * second login run until a failure message or onResume clears it.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.HardWare;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.UserDataHelper;
import com.cydalia.json.JSONObject;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.Collections;

public class OtherLoginActivity extends ExtendsActivity{

	private TextView titleText;
	
	private Button btn_login;
	private EditText editname;
	private EditText editpwd;
	
	private Button btn_register;
	
	private CheckBox ConcernWccCheckBox;
	private CheckBox RememberMeCheckBox;
	
	/**
	 * Read by onDestroy to choose between saving the current name and password or writing
	 * "remember_me" as "0".
	 */
	public boolean isRememberUserSina;
	/**
	 * Holds 1 or 0 and is sent as the "attention" query parameter of the login request.
	 */
	public int isConcernWcc = 1;
	
	
	/**
	 * Kept in sync by the text watchers so the background runnable can read the latest input;
	 * being static, they keep their values across instances of this activity.
	 */
	private  static String username = "";
	private  static String userpwd = "";
	
	private SharedPreferences sp;
	
	private String wbcontext = "";
	
	private boolean isFirst = false;
	
	/**
	 * Set when a login thread starts; cleared by each failure message and by onResume.
	 */
	private boolean isPressed = false;
	
	private ProgressDialog pd;
	/**
	 * Public and static so mthread and getLoginProgressHandler reach it; onDestroy nulls it, and
	 * mthread checks for null before each send, so a thread finishing after destroy drops its
	 * messages.
	 */
	public static Handler mProgressHandler;
	
	/**
	 * Message codes for mProgressHandler: the first two show and dismiss the progress dialog, the
	 * rest report a login outcome.
	 */
	private final static int REQUEST_DIALOG = 0x00ff03e9;
	private final static int CANCEL_DIALOG = 0x00ff03ea;
	
	private final static int LOGIN_SUCCESS = 0x00ff03eb;
	private final static int LOGIN_INFO_EMPTY = 0x00ff03ec;
	private final static int LOGIN_INFO_LOGICERROR = 0x00ff03ed;
	private final static int LOGIN_INFO_USERERROR = 0x00ff03ee;
	private final static int LOGIN_NO_NETWORK = 0x00ff03ef;
	
	/**
	 * Filled from the "status" and "msg" fields of the JSON reply in the "-3" branch of mthread.
	 */
	private static String str_effect_weibo_status = "";
	private static String str_effect_weibo_msg = "";

	private static String TAG;
	
	private AccountInfo userinfo;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TAG = this.getLocalClassName();
		
		setContentView(R.layout.weibologin);
		
		sp = getSharedPreferences("user_sina", MODE_PRIVATE);
		
		WccConstant.gOtherLoginActivity = OtherLoginActivity.this;
		 
		findViewsById();//初始化组件
		
		// Taken from the "context" extra; initConfig(1) may overwrite it below with the remembered
		// "remember_me_type".
		WccConstant.gCurFromSite = this.getIntent().getStringExtra("context");
		
		String title = null;
		// Only "sina" gets a title; any other value leaves title null.
		if(WccConstant.gCurFromSite.equals("sina")){
			title = "新浪微博";
		}
	
		titleText.setText(title);
		
		editname.setTextColor(Color.GRAY);
		
		editname.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				
				username = s.toString();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// isFirst starts false and is only ever set to false, so each change to the name
				// empties both userpwd and the password field whenever userpwd is non-empty.
				if(isFirst){
					isFirst = false;	
				}else{
					if(!userpwd.equals("")){
						userpwd = "";
						editpwd.setText("");
					}	
				}	
			}
		});
		
		editpwd.setTextColor(Color.GRAY);
		editpwd.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				
				userpwd = s.toString();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {


			}
			
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				
			}
		});
		
		/*保持登录状态*/
		RememberMeCheckBox.setChecked(true);
		// Attached after setChecked(true), so the initial check does not fire the listener and
		// save the still-empty fields over the stored ones.
		RememberMeCheckBox.setOnCheckedChangeListener(RememberMeCheckBoxListener);
		isRememberUserSina = true;
		
		/*关注官方微博*/
		ConcernWccCheckBox.setChecked(true);
		isConcernWcc = 1;
		ConcernWccCheckBox.setOnCheckedChangeListener(ConcernWccCheckBoxListener);
	
		
		 /*保持登录状态记录*/
		 if(isRememberMe()){
			 // Runs only when "remember_me" is exactly "1"; it refills both fields and
			 // gCurFromSite from preferences.
			 initConfig(1);
			} 
		 
		 /*关注官方微博记录*/
		 if(isConcernWcc()){
			 initConfig(2);
		 }
		 
		 
		 pd = new ProgressDialog(this);
			pd.setMessage("登录中...");
			// Cancelling only hides the dialog; the login thread keeps running and still posts its
			// result.
			pd.setCancelable(true);
		 
			// Created in onCreate on the main thread, so handleMessage runs there and may touch
			// views, although mthread posts from a background thread.
			mProgressHandler = new Handler(){
				public void handleMessage(Message msg){
					
		    		String str_wccid;
		    	
		    		switch(msg.what){
		    			case REQUEST_DIALOG:
		    				pd.show();
		    				break;
		    			case CANCEL_DIALOG:
		    				pd.dismiss();
		    				break;
		    			// The bundle keys read here are the ones mthread fills just before sending
		    			// LOGIN_SUCCESS.
		    			case LOGIN_SUCCESS:
		    				
		    				try{
		    					Bundle m_bundle = msg.getData();
		    		        	str_wccid = m_bundle.getString("LoginMsg_result");
		    		        	
		    		        	//将之前的用户设为登出
		    		    		UserDataHelper datahelper = new UserDataHelper(OtherLoginActivity.this);
		    		    		if (datahelper != null) {
		    		    			// 仅修改为登出而非覆盖
		    		    			datahelper.setUserLogoutByWccID(WccConstant.gWccID);
		    		    		}
		    		        	
		    		        	WccConstant.gWccID = str_wccid;
		    		        
		    					WccConstant.gCurUserName =  m_bundle.getString("LoginMsg_user");
		    				    WccConstant.gCurUserPWD = m_bundle.getString("LoginMsg_pwd");
		    				    WccConstant.gCurUserOther = mservice.getValue("account_other");
		    					
		    					WccConstant.gCurFromSite = "sina";
		    					
		    					// 存入当前用户数据
		    					if (datahelper != null) {
		    						// Looks up a stored row for the new ID; with none a row is
		    						// added, otherwise the existing row is updated in place and
		    						// marked logged in.
		    						userinfo = datahelper.getUserInfo(WccConstant.gWccID);
		    					}
				    				 		    		        							
								if(userinfo == null){
									datahelper.addUserInfo(WccConstant.gCurUserIDPriority, WccConstant.gCurUserName, WccConstant.gCurUserPWD, WccConstant.gWccID, WccConstant.gCurUserOther, WccConstant.gCurFromSite);	
								}else{						
									userinfo.setAccountID(WccConstant.gCurUserName);
									userinfo.setLoginSource(WccConstant.gCurFromSite);
									userinfo.setPassword(WccConstant.gCurUserPWD);
									userinfo.setLoginType(WccConstant.gCurUserOther);
									userinfo.setLogin();
									datahelper.updateUserInfo(userinfo);
								}
			    				
			    				/*数据库关闭*/
			    				if (datahelper != null) {
			    					datahelper.close();
			    				}
			    				
			    				/*保存下用户名密码*/
		    		        	 mservice.regParam("account_user_weibo", WccConstant.gCurUserName);
		    		        	 mservice.regParam("account_user_weibo_pwd", WccConstant.gCurUserPWD);
		    					
		    		        	// Opens AccountActivity and finishes this screen, so going back
		    		        	// does not return to the login form.
		    		        	Intent intent = new Intent(OtherLoginActivity.this,AccountActivity.class);
					        	OtherLoginActivity.this.startActivity(intent);
					        	OtherLoginActivity.this.finish();

		    				}catch(Exception e){
		    					// A failure here is only printed; the dialog was already dismissed
		    					// by the CANCEL_DIALOG message sent ahead of this one.
		    					e.printStackTrace();
		    				}
		    				break;
		    				
		    				
		    			// Every failure case clears isPressed so the login button works again,
		    			// then shows a toast.
		    			case LOGIN_INFO_EMPTY:
		    				isPressed = false;
		    				Toast.makeText(OtherLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		    				break;
		    			case LOGIN_INFO_LOGICERROR:
		    				isPressed = false;
		    				Toast.makeText(OtherLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
		    				break;
		    			// Result "-1" and result "-2" differ only in the code sent; both show the
		    			// same text.
		    			case LOGIN_INFO_USERERROR:
		    				isPressed = false;
		    				Toast.makeText(OtherLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
		    				break;
		    			case LOGIN_NO_NETWORK:
		    				isPressed = false;
		    				Toast.makeText(OtherLoginActivity.this, "无网络，验证失败", Toast.LENGTH_SHORT).show();
		    				break;
		    			default:
		    				break;
		    		}
					super.handleMessage(msg);
				}
			};
		 
		/*确认按钮*/
		btn_login.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				
				if(!isPressed){
					// The show request is queued before the thread starts, so it always reaches
					// the handler ahead of any dismiss that the thread sends.
					Message msg = Message.obtain(OtherLoginActivity.mProgressHandler, REQUEST_DIALOG);
		   			msg.sendToTarget();
		   			isPressed = true;
		   			new Thread(mthread).start();	
				}					
			}
		 });
		
		/*注册大按钮*/
		 btn_register.setOnClickListener(new View.OnClickListener(){
	   			
				public void onClick(View v) {
					
					// A null or empty subscriber ID, or no telephony service, is treated as having
					// no SIM card and only shows a notice.
					TelephonyManager tm = (TelephonyManager)OtherLoginActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					String str_gImsi = "";
					if(tm != null){
		            	 str_gImsi = tm.getSubscriberId();
		            }
	
					/*no sim card*/
					if(str_gImsi == null || str_gImsi.equals("")){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(OtherLoginActivity.this);
						builder.setTitle("提示");
					    builder.setMessage(R.string.registernosimcard);
					    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
							}	    	
					    });
					    builder.show();
						
					}else{
						// The target number comes from mservice under "weibo_sms"; the message and
						// the toast text come from string resources.
						String str_telnumber = mservice.getValue("weibo_sms");
						String str_message = getString(R.string.registersinaweibomsg);
						String str_result = getString(R.string.registersinaweiboresult);
						SmsManager smsManager = SmsManager.getDefault();
						
						System.out.println("tel:" + str_telnumber + "message:" + str_message);
						// 70 characters is the single-message limit for text in the 16-bit SMS
						// encoding; longer text is split by divideMessage and each part is sent on
						// its own, with no sent or delivery callbacks.
						if(str_message.length() > 70){
						      ArrayList<String> contents = smsManager.divideMessage(str_message);
						      for(String sms : contents){
						          smsManager.sendTextMessage(str_telnumber, null, sms, null, null);
						      }
						}else{
						      smsManager.sendTextMessage(str_telnumber, null, str_message, null, null);
						}
						// Shown right after the sends are queued, not after delivery.
						Toast.makeText(OtherLoginActivity.this, str_result,Toast.LENGTH_SHORT).show();   
					}				
				}				  
		 });
	}

	/** Called when the activity will start interacting with the user. */
	@Override
	protected void onResume() {
		// Re-enables the login button and sets both weibo keys back to null, so values registered
		// by an earlier success or binding attempt do not carry over.
		isPressed = false;
		mservice.regParamNull("account_user_weibo");
		mservice.regParamNull("account_user_weibo_pwd");
		super.onResume();
	}
	
	/*findViewById*/
	void findViewsById(){
		
		// Must run after setContentView, or every lookup returns null.
		titleText = (TextView)this.findViewById(R.id.view_top);
		
		btn_login = (Button)this.findViewById(R.id.btn_login);
		editname = (EditText)this.findViewById(R.id.wbloginname);
		editpwd = (EditText)this.findViewById(R.id.wbloginpassword);
		
		btn_register = (Button)this.findViewById(R.id.btn_register);
		
		RememberMeCheckBox = (CheckBox)findViewById(R.id.RememberMeCheckBox);
		ConcernWccCheckBox = (CheckBox)findViewById(R.id.ConcernWccCheckBox);
	}
	
	
	/*
	 * 动作事件
 	 */
	
	/*checkbox_remember*/
	private CheckBox.OnCheckedChangeListener RememberMeCheckBoxListener = new CheckBox.OnCheckedChangeListener(){

		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Checking saves the current field text at once; unchecking only writes "remember_me"
			// as "0" and leaves the stored name and password in place.
			if(isChecked){
				saveSharePreferences(true);
				isRememberUserSina = true;
			}else{
				saveSharePreferences(false);
				isRememberUserSina = false;
			}
		
		}
	};
	
	/*关注官方微博*/
	private CheckBox.OnCheckedChangeListener ConcernWccCheckBoxListener = new CheckBox.OnCheckedChangeListener(){

		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			
			// Reads the box itself instead of isChecked; both give the same state here.
			if(ConcernWccCheckBox.isChecked()){
                 
                 isConcernWcc = 1;
           }else{
        	   
           	  isConcernWcc = 0;
           }
		}
	};
	
	/**
	 * The handler is nulled first so late messages from a running thread are skipped; then the
	 * fields are saved again when the remember flag is set.
	 */
	protected void onDestroy() {
		mProgressHandler = null;
	
		if(isRememberUserSina){
			saveSharePreferences(true);
		}else{
			saveSharePreferences(false);
		}
		super.onDestroy();
	}

	
	/*获取登录进度Handler*/
	public static Handler getLoginProgressHandler(){
		return mProgressHandler;
	}
	
	/*sp配置*/
	private void initConfig(int n){
		
		 // 1 restores name, password and login source; 2 only checks the follow box; any other
		 // value does nothing.
		 switch(n){
		  
		  case 1:
			  /*获取保存的名字和密码*/
			 editname.setText(sp.getString("remember_me_username", null));
			 // Restored after the name because the name watcher empties the password field on
			 // change; in the other order a non-empty userpwd would wipe the restored password.
			 editpwd.setText(sp.getString("remember_me_userpwd", null));
			
			 // Null when no type was saved, which replaces the value taken from the intent.
			 WccConstant.gCurFromSite = sp.getString("remember_me_type", null);
			 RememberMeCheckBox.setChecked(true);
			
			 break;
		  case 2:
			  ConcernWccCheckBox.setChecked(true);
			  break;
		}
	}	

	
	/*是否保持登录状态*/
	private boolean isRememberMe(){
		
		// True only for exactly "1"; the null and empty checks give the same result as equals("1")
		// alone.
		String rememberValue = sp.getString("remember_me", "");
		
		return rememberValue != null && !rememberValue.equals("") && rememberValue.equals("1"); 
	}
	
	
	/*检测是否已经关注官方微博*/
	private boolean isConcernWcc(){
		
		String concernwcc = sp.getString("concernwcc", null);
		
		return concernwcc != null && !concernwcc.equals("") && "1".equals(concernwcc);
	}
	
	
	/*保存用户信息*/
	private void saveSharePreferences(boolean remember){
		
		
		// Each value is committed in its own synchronous write; "remember_me_type" stores the
		// current gCurFromSite, which may be null.
		if(remember){
			/*保持登录的状态*/
			sp.edit().putString("remember_me","1").commit();
			/*记录用户名*/
			sp.edit().putString("remember_me_username", editname.getText().toString()).commit();
			/*记录密码*/
			sp.edit().putString("remember_me_userpwd", editpwd.getText().toString()).commit();
			sp.edit().putString("remember_me_type", WccConstant.gCurFromSite).commit();
			
		}else{
			sp.edit().putString("remember_me","0").commit();
		}
	}


	/**
	 * Runs off the main thread and reports only through mProgressHandler; it copies the static
	 * name and password once at the start.
	 */
	private final Runnable mthread = new Runnable() {
		public void run() {
			
			Message msg = new Message();
			String name = username;
			String pwd = userpwd;
			
			if(name.equals("") || pwd.equals("")){
				
				if(mProgressHandler != null){
					Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
		   			msg1.sendToTarget();
				}
				msg.what = LOGIN_INFO_EMPTY;
				if(mProgressHandler != null){
					mProgressHandler.sendMessage(msg);
				}
			}else{
				// Only space characters are removed, inner ones too, so " a b " becomes "ab". The
				// emptiness check ran before this, so a name made only of spaces is sent as an
				// empty string.
				name = name.replace(" ", "");//去掉空格符号
				pwd = pwd.replace(" ", "");
				// The password is not placed in the query; it goes to retrieveUserInfo as a
				// "password" map entry.
				String info = ("http://wap.service.example/api/login?udid="+urlEncode(HardWare.getDeviceId(OtherLoginActivity.this))+"&login="+urlEncode(name)+"&type="+urlEncode(WccConstant.gCurFromSite)+"&attention="+isConcernWcc).replaceAll(" ", "");
				
				mservice.retrieveUserInfo(info, Collections.singletonMap("password", pwd));
				if(mservice.isLoginsuccessed()){
					
					// Result mapping: null, "" or "null" means no network; "-1" a user error; "-2"
					// a logic error; "-3" triggers a second check; any other value is taken as the
					// new ID and means success.
					String result = mservice.getValue("account_userid");
					
					/*微博帐号错误*/
					if(result != null && !result.equals("") && !result.equals("null")){ 
						
						if(result.equals("-1")){
							
							if(mProgressHandler != null){
								Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
					   			msg1.sendToTarget();
							}
							
							msg.what = LOGIN_INFO_USERERROR;
							if(mProgressHandler != null){
								mProgressHandler.sendMessage(msg);
							}
						}else if(result.equals("-2")){
							if(mProgressHandler != null){
								Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
					   			msg1.sendToTarget();
							}
							msg.what = LOGIN_INFO_LOGICERROR;
							if(mProgressHandler != null){
								mProgressHandler.sendMessage(msg);
							}
						}else if(result.equals("-3")){
							/*帐号绑定错误，判断微博帐号是否存在*/
							String check_weibo_info = ("http://wap.service.example/api/chkweibo?"+"weibo="+urlEncode(name)+"&udid="+urlEncode(HardWare.getDeviceId(OtherLoginActivity.this))).replaceAll(" ","");
							try{
								String jsStr = BaseAuthenicationHttpClient.doRequest(OtherLoginActivity.this,check_weibo_info,Collections.singletonMap("password", pwd));
								
								JSONObject json = new JSONObject(jsStr);
								str_effect_weibo_status = json.getString("status");
								str_effect_weibo_msg = json.getString("msg");
								
								if(mProgressHandler != null){
									Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
						   			msg1.sendToTarget();
								}
								
								if("200".equals(str_effect_weibo_status)){ //进入绑定界面
									
									mservice.regParam("account_user_weibo", name);
				        			mservice.regParam("account_user_weibo_pwd",pwd);
									Intent intent = new Intent(OtherLoginActivity.this,AuthenticationActivity.class);
						        	intent.putExtra("is_already_binded",false);
						        	OtherLoginActivity.this.startActivity(intent);

								}else{//提示用户名和密码错
									
									msg.what = LOGIN_INFO_LOGICERROR;
									if(mProgressHandler != null){
										mProgressHandler.sendMessage(msg);
									}
								}
								
							}catch(Exception e){
								
								if(mProgressHandler != null){
									Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
						   			msg1.sendToTarget();
								}
								msg.what = LOGIN_NO_NETWORK;
								if(mProgressHandler != null){
									mProgressHandler.sendMessage(msg);
								}
							}
							
						}else{
							
							if(mProgressHandler != null){
								Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
					   			msg1.sendToTarget();
							}
							
							// The dismiss message is queued before this one, so the dialog is gone
							// before the success handling starts.
							msg.what = LOGIN_SUCCESS;
							msg.getData().putString("LoginMsg_result", result );
							msg.getData().putString("LoginMsg_user", name);
							msg.getData().putString("LoginMsg_pwd", pwd);

							if(mProgressHandler != null){
								mProgressHandler.sendMessage(msg);
							}
						}
						
					}else{
						if(mProgressHandler != null){
							Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
				   			msg1.sendToTarget();
						}
						msg.what = LOGIN_NO_NETWORK;
						if(mProgressHandler != null){
							mProgressHandler.sendMessage(msg);
						}
					}
				}else{
					if(mProgressHandler != null){
						Message msg1 = Message.obtain(OtherLoginActivity.mProgressHandler, CANCEL_DIALOG);
			   			msg1.sendToTarget();
					}
					msg.what = LOGIN_NO_NETWORK;
					if(mProgressHandler != null){
						mProgressHandler.sendMessage(msg);
					}
				}
			}
		}
};
}
