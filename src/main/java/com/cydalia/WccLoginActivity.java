/*
 * Shows a login form and signs the user in on a worker thread. Text watchers copy the name and
 * password fields into `username` and `userpwd`, which can be restored from and saved to the
 * "user_log" preferences. Pressing login queues a show-dialog message and starts `mthread`, which
 * calls `mservice` and then posts a dismiss message followed by one result code to
 * `mUserLoginHandler`. That handler runs on the main thread: on an error code it shows a toast and
 * clears `isPressed`; on success it stores the account through `UserDataHelper`, sets the
 * `WccConstant` globals, opens `AccountActivity` and finishes. `onDestroy` writes the remember-me
 * state back to the preferences.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.cydalia.common.HardWare;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.UserDataHelper;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;
import java.util.Collections;

public class WccLoginActivity extends ExtendsActivity{
	private String TAG;
	private EditText editname;
	private EditText editpwd;
	private Button btnLogin;
	private Button btnGetPwd;
	private Button btnOtherLogin;
	private Button btnRegister;
	/**
	 * Current field contents, kept in sync by the text watchers. `mthread` reads them from the
	 * worker thread, and the remember-me writes persist them.
	 */
	private String username = "";
	private String userpwd = "";
	/**
	 * Mirrors the checkbox. In `onDestroy` it decides whether the credentials are saved or only
	 * `remember_me` is set to "0".
	 */
	private boolean isrememberme = true;
	/**
	 * When remember-me is off, nothing is restored, so the user's first typed change to the name
	 * is the one that skips clearing the password.
	 */
	private boolean isFirst = false;
	/**
	 * Blocks a second login thread from starting until an error code arrives and clears it again.
	 */
	private boolean isPressed = false;
	
	private ProgressDialog pd;
	private Handler mUserLoginHandler;
	private SharedPreferences sp;
	private CheckBox checkbox;	
	private AccountInfo userinfo;
	
	/**
	 * Set to false by `mthread` once the detail request has been made for a successful account id.
	 */
	public static boolean isneed_getuserdetailinfo_again = true;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oldest_wcclogindialog);
        
        TAG = this.getLocalClassName();
        isFirst = true;
        
        // This preference file holds `remember_me` ("1" or "0") plus the saved name, password and
        // login site.
        sp = getSharedPreferences("user_log", MODE_PRIVATE);
        
        editname = (EditText)findViewById(R.id.edit_username);
        editpwd = (EditText)findViewById(R.id.edit_password);
        
        editname.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				username = s.toString();
				
				// the first change comes from restoring the remembered name and keeps the password
				if (isFirst)
					isFirst = false;
				else {
					// After the restore, editing the name wipes any password. `setText("")` also
					// fires the password watcher, which sets `userpwd` to "" as well.
					if (!userpwd.equals("")) {
						userpwd = "";
						editpwd.setText("");
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

        editpwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				userpwd = s.toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

    	btnLogin = (Button)findViewById(R.id.wccloginBtnLogin);
		btnLogin.setOnClickListener(btnLoginClickListener);

		btnRegister = (Button)findViewById(R.id.wccloginBtnReg);
		btnRegister.setOnClickListener(btnRegisterClickListener);

		btnOtherLogin = (Button)findViewById(R.id.wccloginBtnOtherLogin);
		btnOtherLogin.setOnClickListener(btnOtherLoginClickListener);
				
		btnGetPwd = (Button)findViewById(R.id.wccloginBtnPwd);
		btnGetPwd.setOnClickListener(btnGetPwdClickListener);
		
		// `getRememberMe` loads the saved values into `username` and `userpwd` before these
		// `setText` calls. `isFirst` is still true here, so restoring the name does not wipe the
		// restored password.
		isrememberme = getRememberMe();
		
		if(isrememberme)
		{
			 editname.setText(username);
			 editpwd.setText(userpwd);
		}
		
		checkbox = (CheckBox)findViewById(R.id.checkBox1);
		checkbox.setChecked(isrememberme);
		// Checking the box saves the current values at once. Unchecking only flips the flag to
		// "0": the old name and password stay stored, but `getRememberMe` ignores them while the
		// flag is "0".
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
				    // Each `putString` uses its own editor and synchronous commit, so this is four
				    // separate writes.
				    sp.edit().putString("remember_me", "1").commit();
				    sp.edit().putString("remember_me_username", username).commit();
				    sp.edit().putString("remember_me_userpwd",userpwd).commit();
				    sp.edit().putString("remember_me_type", WccConstant.gCurFromSite).commit();
					isrememberme = true;		
				}
				else
				{
					sp.edit().putString("remember_me", "0").commit();
					isrememberme = false;					
				}				
			}			
		});

		
		pd = new ProgressDialog(this); 
		pd.setMessage("登录中..."); 
		pd.setCancelable(true); 
		

		// Messages come from the login click (16712681 shows the dialog) and from `mthread`.
		// `mthread` sends 16712682 to dismiss the dialog, then `LoginSuccess` or one of 16712684
		// to 16712687.
		mUserLoginHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
				case 16712681:
					
					pd.show();
					break;
				case 16712682:
					
					pd.dismiss();
					break;
				case MessageConstant.LoginMsg.LoginSuccess:
					try
	    			{
						// The worker puts the account id, the space-stripped name and the password
						// into this bundle.
						String str_wccid = msg.getData().getString("LoginMsg_result");

						// The account currently in `gWccID` is marked logged out before `gWccID`
						// is replaced by the new id. Swapping these steps would log out the new
						// account instead.
						UserDataHelper datahelper = new UserDataHelper(WccLoginActivity.this);					
						if(datahelper != null)
							datahelper.setUserLogoutByWccID(WccConstant.gWccID);					
	    				WccConstant.gWccID = str_wccid;
	    				username = msg.getData().getString("LoginMsg_username");
	    				userpwd = msg.getData().getString("LoginMsg_userpwd");
	    				WccConstant.gCurUserName = username;
	    				WccConstant.gCurUserPWD = userpwd;
	    				// `mservice` still holds the values fetched by the worker's requests, so
	    				// `account_other` comes from this login.
	    				WccConstant.gCurUserOther = mservice.getValue("account_other");
	    				WccConstant.gCurFromSite = "wcc";

	    				
	    				// A stored row for the new id is updated and marked logged in. If there is
	    				// none, a row is inserted from the globals just set.
	    				if(datahelper != null)
	    					userinfo = datahelper.getUserInfo(WccConstant.gWccID);                         								
						if(userinfo == null)
							datahelper.addUserInfo(WccConstant.gCurUserIDPriority, WccConstant.gCurUserName, WccConstant.gCurUserPWD, WccConstant.gWccID, WccConstant.gCurUserOther, WccConstant.gCurFromSite);
						else
						{
							userinfo.setAccountID(WccConstant.gCurUserName);
	    					userinfo.setLoginSource(WccConstant.gCurFromSite);
	    					userinfo.setPassword(WccConstant.gCurUserPWD);
	    					userinfo.setLoginType(WccConstant.gCurUserOther);
	    					userinfo.setLogin();
	    					datahelper.updateUserInfo(userinfo);							
						}						
						
						if(datahelper != null)
							datahelper.close();
						
						String account = "登录成功:" + WccConstant.gWccID;				
						Toast.makeText(WccLoginActivity.this, account, Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent(WccLoginActivity.this, AccountActivity.class);
						startActivity(intent);
						
						WccConstant.isFirstCheckLogin = false;
						
						finish();
	    			}
					catch (Exception e)
	    			{
	    				e.printStackTrace();
	    				
	    			}
					break;
				// Each error code resets `isPressed` so the button can start another login.
				case 16712684:					
					isPressed = false;
					Toast.makeText(WccLoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();					
					break;
				case 16712685:
					isPressed = false;
					Toast.makeText(WccLoginActivity.this, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
					break;
				case 16712686:					
					isPressed = false;
					Toast.makeText(WccLoginActivity.this, "用户不存在，请先注册", Toast.LENGTH_SHORT).show();
					break;
				case 16712687:
					isPressed = false;
					Toast.makeText(WccLoginActivity.this, "无网络，验证失败", Toast.LENGTH_SHORT).show();
					break;
				default :
					break;
				}
			}
		};
        
    }
    
    private boolean getRememberMe()
    {
    	// A missing or empty flag returns true without loading anything; on a fresh install
    	// `username` stays "". The value "0" returns false. Any other value loads the three saved
    	// values and returns true.
    	boolean flag = true;
    	String t = sp.getString("remember_me", "");
    	
    	if(t != null && !t.equals(""))
    	{
    		if(t.equals("0"))
    			flag = false;
    		else
    		{
    			username = sp.getString("remember_me_username", "");
    			userpwd = sp.getString("remember_me_userpwd", "");
    			// This also overwrites the global login site with the saved one.
    			WccConstant.gCurFromSite = sp.getString("remember_me_type", "");
    		}
    	}
    	
    	return flag;
    }

    private final View.OnClickListener btnLoginClickListener = new View.OnClickListener(){
		public void onClick(View view) {
			// The check and the set both run on the main thread. The show-dialog message is queued
			// before the worker starts, so it precedes the worker's dismiss message.
			if (!isPressed) {
				Message msg = Message.obtain(mUserLoginHandler, 16712681);
				msg.sendToTarget();
				
				isPressed = true;
				new Thread(mthread).start();
			}
		}
	 };

	 private final View.OnClickListener btnRegisterClickListener = new View.OnClickListener(){
		public void onClick(View view) {
			Intent intent = new Intent(WccLoginActivity.this, RegisterActivity.class);
			intent.putExtra("title", "用户注册");
			startActivity(intent);
		}
	 };
	 
	 private final View.OnClickListener btnGetPwdClickListener = new View.OnClickListener(){
			public void onClick(View view) {
				Intent intent = new Intent(WccLoginActivity.this, RegisterActivity.class);
				intent.putExtra("title", "忘记密码");
				startActivity(intent);
			}
		 };
	
	 private final View.OnClickListener btnOtherLoginClickListener = new View.OnClickListener(){
		public void onClick(View view) {
			Intent intent = new Intent(WccLoginActivity.this, OtherLoginListActivity.class);
			startActivity(intent);
			
			finish();
		}
	 };
	
	 /**
	  * Every branch sends the dismiss message before its result message, so the dialog is hidden
	  * before a toast or success handling. If the service reports failure or an empty user id, the
	  * code is 16712687. "-1" gives 16712686 and "-2" gives 16712685. Any other id triggers a
	  * detail fetch, and success needs a non-empty `account_nickname`.
	  */
	 private final Runnable mthread = new Runnable() {
		public void run() {
			Message msg = new Message();
			// The fields are read once here, so the request uses the values current when the
			// thread started.
			String curName = username;
			String curPwd = userpwd;
			if (!curName.equals("") && !curPwd.equals("")) {
				WccConstant.gCurFromSite = "wcc";
				// All spaces are removed, not just edges: "a b" becomes "ab".
				curName = curName.replace(" ", "");
				curPwd  = curPwd.replace(" ", "");
				WccConstant.gImei = HardWare.getDeviceId(WccLoginActivity.this);

				String info = "http://wap.app.example/api/login?udid=" + urlEncode(HardWare.getDeviceId(WccLoginActivity.this))
						   + "&login=" + urlEncode(curName)
						   + "&type=" + urlEncode(WccConstant.gCurFromSite);
				
				// The password goes in the map argument rather than the query string; the name,
				// device id and type are URL-encoded into the query.
				mservice.retrieveUserInfo(info, Collections.singletonMap("password", curPwd));
				
				if(mservice.isLoginsuccessed())
				{
					String result = mservice.getValue("account_userid");
					
					if (result != null && !result.equals("")) {
						if (result.equals("-1")) {
							Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
							msg1.sendToTarget();
							msg.what = 16712686;
							mUserLoginHandler.sendMessage(msg);
						} else if(result.equals("-2")) {
							Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
							msg1.sendToTarget();
							msg.what = 16712685;
							mUserLoginHandler.sendMessage(msg);
						} else {
							
							// The details are fetched with the id the login call returned.
							String detail_info =  "http://android.app.example/api/userinfo?gcuid=" + urlEncode(result) + "&udid=" + urlEncode(HardWare.getDeviceId(WccLoginActivity.this));
							mservice.retrieveUserDetailInfo(detail_info);
							
							isneed_getuserdetailinfo_again = false;
							
							Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
							msg1.sendToTarget();
							
							if(mservice.getValue("account_nickname") != null && !"".equals(mservice.getValue("account_nickname")))
							{
								msg.what = MessageConstant.LoginMsg.LoginSuccess;
								// `Message.getData` creates the bundle on first use, so these
								// `put` calls all go into one bundle.
								msg.getData().putString("LoginMsg_result", result);
								msg.getData().putString("LoginMsg_username", curName);
								msg.getData().putString("LoginMsg_userpwd", curPwd);
								mUserLoginHandler.sendMessage(msg);
							}
							else
							{
								msg.what = 16712687;
								mUserLoginHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
						msg1.sendToTarget();
						msg.what = 16712687;
						mUserLoginHandler.sendMessage(msg);
					}
				}
				else
				{					
					Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
					msg1.sendToTarget();
					msg.what = 16712687;
					mUserLoginHandler.sendMessage(msg);
				}
			} else {
				Message msg1 = Message.obtain(mUserLoginHandler, 16712682);
				msg1.sendToTarget();
				msg.what = 16712684;
				mUserLoginHandler.sendMessage(msg);
			}			
		}
	 };

	 /**
	  * This writes the same four keys as the checkbox listener when remember-me is on; otherwise
	  * only the flag is reset to "0".
	  */
	 @Override    
	 protected void onDestroy() { 		 
		 if(isrememberme)
		 {
			 sp.edit().putString("remember_me", "1").commit();
			 sp.edit().putString("remember_me_username", username).commit();
			 sp.edit().putString("remember_me_userpwd", userpwd).commit();
			 sp.edit().putString("remember_me_type", WccConstant.gCurFromSite).commit();
		 }
		 else
			 sp.edit().putString("remember_me", "0").commit();

		 super.onDestroy(); 	
	 }
}
