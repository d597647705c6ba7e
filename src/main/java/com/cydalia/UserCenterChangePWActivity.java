/*
 * Lets the user change an account password. Text watchers mirror three password fields into string
 * fields, and the save button shows a progress dialog and then runs a background Runnable. That
 * Runnable checks that the fields are filled and that the two new entries match, strips spaces,
 * and sends the old and new password with the device id to a password endpoint. It then reads
 * "msg" and "status" from the JSON reply. Each outcome is posted to the static handler, which
 * closes the progress dialog and shows a toast or a result dialog on the UI thread.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.common.BaseAuthenicationHttpClient;
import com.cydalia.common.HardWare;
import com.cydalia.json.JSONObject;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;

import java.util.HashMap;
import java.util.Map;

public class UserCenterChangePWActivity extends ExtendsActivity {
	private EditText edit_oldpwd, edit_newpwd_first, edit_newpwd_second;
	/**
	 * Copies of the field texts kept by the watchers; the worker thread reads these rather than
	 * the views, and "" means nothing entered.
	 */
	private String str_oldpwd = "", str_newpwd_first = "", str_newpwd_second = "";
	private Button btn_save = null;
	private ProgressDialog pd;
	/**
	 * Set by the worker from the server reply before it posts the result message; the handler
	 * shows json_msg and picks the button by json_status.
	 */
	private String json_msg = "", json_status = "";
	private TextView tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_changepw);

		Toast.makeText(UserCenterChangePWActivity.this, "只能修改我查查账户密码，不包含微博账号密码", Toast.LENGTH_LONG).show();
		
		edit_oldpwd = (EditText)findViewById(R.id.changepw_et_oldpw);
		edit_newpwd_first = (EditText)findViewById(R.id.changepw_et_newpw1);
		edit_newpwd_second = (EditText)findViewById(R.id.changepw_et_newpw2);
		btn_save = (Button)findViewById(R.id.changepw_save);
		tv_phone = (TextView)findViewById(R.id.changepw_tv_phone);
		// The label is replaced only when the stored phone is non-null and non-empty; otherwise
		// the layout's text stays.
		if(mservice.getValue("account_phone") != null && !"".equals(mservice.getValue("account_phone"))){
			tv_phone.setText(mservice.getValue("account_phone"));
		}
			
		edit_oldpwd.setTextColor(Color.GRAY);
		edit_newpwd_first.setTextColor(Color.GRAY);
		edit_newpwd_second.setTextColor(Color.GRAY);
		
		edit_oldpwd.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once a first new password exists, any edit of the old password wipes both new
				// fields; their setText("") calls fire their own watchers, which reset the
				// mirrored strings too.
				if(!str_newpwd_first.equals("")){
					str_newpwd_first = "";
					edit_newpwd_first.setText("");
					str_newpwd_second = "";
					edit_newpwd_second.setText("");
				}
			}
			public void afterTextChanged(Editable s) {
				str_oldpwd = s.toString();
			}
		});
		edit_newpwd_first.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(!str_newpwd_second.equals("")){
					str_newpwd_second = "";
					edit_newpwd_second.setText("");
				}
			}
			public void afterTextChanged(Editable s) {
				str_newpwd_first = s.toString();
			}
		});
		edit_newpwd_second.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				str_newpwd_second = s.toString();
			}
		});
		
		pd = new ProgressDialog(UserCenterChangePWActivity.this);
		pd.setMessage("保存中...");
	    pd.setCancelable(true);
		
		// Assigned to a static field so the worker Runnable can post to it; each code either shows
		// or dismisses the progress dialog, shows one of three toasts (empty, mismatch, no
		// network) or builds the result dialog.
		mProgressHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 16712881:
						pd.show();
						break;
					case 16712882:
						pd.dismiss();
						break;
					case 16712883:
						Toast.makeText(UserCenterChangePWActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					case 16712884:
						Toast.makeText(UserCenterChangePWActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
						break;
					case 16712885:
						Toast.makeText(UserCenterChangePWActivity.this, "无网络，修改失败", Toast.LENGTH_SHORT).show();
						break;
					case 16712886:
						AlertDialog.Builder dialog_synsucceed = new AlertDialog.Builder(
								UserCenterChangePWActivity.this);
						dialog_synsucceed.setMessage(json_msg);
						// "200" gives a button that closes the dialog and finishes the activity;
						// "500" one that only closes the dialog; any other status sets no button.
						if ("200".equals(json_status)) {
							dialog_synsucceed.setPositiveButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											UserCenterChangePWActivity.this.finish();
										}
									});
						} else if ("500".equals(json_status)) {
							dialog_synsucceed.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
						dialog_synsucceed.show();
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Message msg = Message.obtain(mProgressHandler,
						16712881);
				msg.sendToTarget();
				
				new Thread(mthread).start();
				
			}
		});
	}
	
	public static Handler mProgressHandler = null;
	private final Runnable mthread = new Runnable() {
			public void run() {
				Message msg = new Message();
				// Example: old "abc", new "x" and "y" passes this check, fails the match below,
				// and ends with the mismatch toast.
				if (str_oldpwd.equals("") || str_newpwd_first.equals("")
						|| str_newpwd_second.equals("")) {
					Message msg1 = Message
					.obtain(mProgressHandler,
							16712882);
					msg1.sendToTarget();
					msg.what = 16712883;
					if (mProgressHandler != null) {
						mProgressHandler.sendMessage(msg);
					}
				} else {
					if(!str_newpwd_first.equals(str_newpwd_second)){
						Message msg1 = Message
						.obtain(mProgressHandler,
								16712882);
						msg1.sendToTarget();
						msg.what = 16712884;
						if (mProgressHandler != null) {
							mProgressHandler.sendMessage(msg);
						}
					}else{
						// Stripping happens after the checks, so "a b" and "ab" are rejected as
						// different, and a field of only spaces passes the empty check and is sent
						// as "".
						str_oldpwd = str_oldpwd.replace(" ", "");
						str_newpwd_first = str_newpwd_first.replace(" ", "");
						str_newpwd_second = str_newpwd_second.replace(" ", "");
						
						String info = "http://wap.shop.example/api/password" +
								"?gcuid=" + WccConstant.gWccID +
								"&udid=" + urlEncode(HardWare.getDeviceId(UserCenterChangePWActivity.this));
						info = info.replaceAll(" ", "");
						Map<String, String> passwords = new HashMap<String, String>();
						// The confirmation entry is sent; it equals the first entry after the
						// match check.
						passwords.put("new_password", str_newpwd_second);
						passwords.put("old_password", str_oldpwd);
						String jsStr = "";
						try{
							jsStr = BaseAuthenicationHttpClient.doRequest(UserCenterChangePWActivity.this, info, passwords);
							JSONObject json = new JSONObject(jsStr);
							json_msg = json.getString("msg");
							json_status = json.getString("status");
							
						}catch(Exception e){
							if (mProgressHandler != null) {
								Message msg2 = Message
										.obtain(
												mProgressHandler,
												16712882);
								msg2.sendToTarget();
							}
							msg.what = 16712885;
							if (mProgressHandler != null) {
								mProgressHandler.sendMessage(msg);
							}
							return;
						}
						// The dismiss is queued before the result message on the same handler, so
						// the progress dialog closes before the result dialog opens.
						if (mProgressHandler != null) {
							Message msg2 = Message
								.obtain(
										mProgressHandler,
										16712882);
							msg2.sendToTarget();
						}
						
						Message msg2 = Message.obtain(mProgressHandler,
								16712886);
						msg2.sendToTarget();
					}
				}
			};
	};
}
