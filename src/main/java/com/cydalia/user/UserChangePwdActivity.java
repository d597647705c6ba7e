/*
 * Lets a signed-in user change the account password. Three text fields feed string fields through
 * text watchers. The title-bar save action checks those strings and posts a data request to the
 * application handler. The reply returns through a Handler registered with HardWare under this
 * activity's hash code, and replies tagged 87 go to ShowResult. On success ShowResult stores the
 * new password locally and closes the screen. The key built from hashCode tags the request so
 * onDestroy can cancel it.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class UserChangePwdActivity extends WccActivity{
	
	private EditText edit_oldpwd;
	private EditText edit_newpwd_first;
	private EditText edit_newpwd_second;
	private TextView tv_phone;
	/**
	 * These copies mirror the edit fields and are kept in step by the watchers below; they start
	 * empty so the equality checks never meet null.
	 */
	private String str_oldpwd = "";
	private String str_newpwd_first = "";
	private String str_newpwd_second = "";
	private String str_phone;
	private UserDetailInfo userDetailInfo;
	private Handler handler;
	private ProgressDialog pd;
	private WccTitleBar titleBar;
	/**
	 * Request key for this instance, the decimal hash code; set in onCreate and reused both as
	 * MapKey and for the cancel in onDestroy.
	 */
	String key ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userchangepwd);
		
		key = hashCode()+"";
		findViews();
		setListeners();
		
		// The user details arrive as a parcelable extra; when absent, the phone line shows a
		// placeholder and the save action just closes the screen.
		userDetailInfo = (UserDetailInfo)getIntent().getParcelableExtra("UserDetail");
		if(userDetailInfo != null){
			str_phone = userDetailInfo.getPhone();
		}
		
		if(Validator.isEffective(str_phone)){
			tv_phone.setText("您将要修改" + str_phone + "的密码");
		}else{
			tv_phone.setText("暂无");
		}
		
		edit_oldpwd.setTextColor(Color.GRAY);
		edit_newpwd_first.setTextColor(Color.GRAY);
		edit_newpwd_second.setTextColor(Color.GRAY);
		
		edit_oldpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the old password wipes both new-password fields, so they must be
				// retyped; setText("") also fires their own watchers, which store the empty text.
				if(!str_newpwd_first.equals("")){
					str_newpwd_first = "";
					edit_newpwd_first.setText("");
					
					str_newpwd_second = "";
					edit_newpwd_second.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				str_oldpwd = s.toString();
			}
		});
		
		edit_newpwd_first.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before the first new password changes, clearing the confirmation so it has
				// to be typed again against the new value.
				if(!str_newpwd_second.equals("")){
					str_newpwd_second = "";
					edit_newpwd_second.setText("");
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				str_newpwd_first = s.toString();
			}
		});
		
		edit_newpwd_second.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				str_newpwd_second = s.toString();
			}
		});
		
		pd = new ProgressDialog(this);
		pd.setMessage("保存中...");
		// Cancelable with the back key but not by touching outside, so a stray tap does not hide
		// the saving state.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try
				{
					switch(msg.what)
					{
					case MessageConstant.SHOW_DIALOG:
						pd.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						pd.dismiss();
						break;
					case MessageConstant.SearchFinished:
						// Only replies tagged with data type 87, the type this screen requests,
						// reach ShowResult; msg.obj carries the result code as a string.
						if(msg.arg1 == 87){
							ShowResult((String)msg.obj);
						}
						break;
					case 16720684:
						finish();
						break;
					}
					super.handleMessage(msg);
				}catch(Exception e){}
			}
		};	
		// Registered under hashCode(), the same value behind key, so replies for this instance
		// find this handler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
	}

	private void findViews() {
		edit_oldpwd = (EditText)findViewById(R.id.changepw_et_oldpw);
		edit_newpwd_first = (EditText)findViewById(R.id.changepw_et_newpw1);
		edit_newpwd_second = (EditText)findViewById(R.id.changepw_et_newpw2);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle("修改密码");
	}

	private void setListeners() {
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("保存", new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 点击“保存”按钮
				str_oldpwd = str_oldpwd.replace(" ", "");
				str_newpwd_first = str_newpwd_first.replace(" ", "");
				str_newpwd_second = str_newpwd_second.replace(" ", "");
				// Checks run in order: empty, then under six characters, then mismatch. Spaces
				// were stripped just above, so "abc 123" becomes "abc123" and passes the length
				// check.
				if(str_oldpwd.equals("") || str_newpwd_first.equals("") || str_newpwd_second.equals("")){
					Toast.makeText(UserChangePwdActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if(str_oldpwd.length()<6 || str_newpwd_first.length()<6 || str_newpwd_second.length()<6){
					Toast.makeText(UserChangePwdActivity.this, "密码长度不能少于6位，请重新输入！", Toast.LENGTH_SHORT).show();
				}else if(!str_newpwd_first.equals(str_newpwd_second)){
					Toast.makeText(UserChangePwdActivity.this, "两次新密码输入不一致！", Toast.LENGTH_SHORT).show();
				}else{
					if(userDetailInfo != null)
					{
						// The detail object carries the old password while the new one travels
						// separately under NewPwd; the answer arrives later on handler.
						userDetailInfo.setPassword(str_oldpwd);
						
						MapArgs mapArgs = new MapArgs();
						mapArgs.put("MapKey", key);
						mapArgs.put("Callback", handler);
						mapArgs.put("DataType", 87);
						mapArgs.put("DetailInfo", userDetailInfo);
						//传参数newpwd
						mapArgs.put("NewPwd", str_newpwd_first);
						
						HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData,mapArgs);
						
					}else{
						finish();
					}
				}
			}});	
	}
	
	void ShowResult(String changepwd_result)
	{
		// "0" means success, "1" shows a wrong-password toast, "100" sends a logout message and
		// starts loginException, and anything else, null included, shows a generic network
		// failure.
		if ( "0".equals(changepwd_result)) 
		{
			Toast.makeText(this, "密码修改成功！", Toast.LENGTH_SHORT).show();
			// On success both the held detail and the saved login password take the new value.
			if(str_newpwd_first != null){
				userDetailInfo.setPassword(str_newpwd_first);
				//更新用户登录密码
				DataProvider.getInstance(getApplicationContext()).saveUserPwd(str_newpwd_first,"wcc");
			}
			finish();
		}
		else if ( "1".equals(changepwd_result)) 
		{
			Toast.makeText(this, "密码错误，修改失败！", Toast.LENGTH_SHORT).show();
		}
		else if("100".equals(changepwd_result)){
			HardWare.getInstance(getApplicationContext()).sendMessage(16720681,"AccountLoginOut");
			MainActivity.loginException(this, true, false, false, false);
		}
		else {
			Toast.makeText(this, "网络服务异常，密码修改失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the application handler to cancel whatever request is filed under key.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel,key);
	}
}
